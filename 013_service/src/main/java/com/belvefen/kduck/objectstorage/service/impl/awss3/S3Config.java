/*
 * Binds the aws.s3.* properties onto a Spring bean through relaxed binding, so aws.s3.aws-id fills
 * awsId, aws.s3.aws-key fills awsKey and aws.s3.region fills region.
 */
package com.belvefen.kduck.objectstorage.service.impl.awss3;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * S3 访问配置（aws.s3.*）
 */
@Component
@ConfigurationProperties(prefix = "aws.s3")
public class S3Config {
    /**
     * Set from aws.s3.aws-id; the test passes dummy values.
     */
    private String awsId;
    private String awsKey;
    /**
     * Set from aws.s3.region, for example us-east-1 in the test.
     */
    private String region;

    public String getAwsId() {
        return awsId;
    }

    public void setAwsId(String awsId) {
        this.awsId = awsId;
    }

    public String getAwsKey() {
        return awsKey;
    }

    public void setAwsKey(String awsKey) {
        this.awsKey = awsKey;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
