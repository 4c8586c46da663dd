/*
 * Starts the Spring Boot application, scanning components under three package roots. It enables
 * the Zuul proxy, servlet component scanning and binding of GatewayProperties.
 */
package com.belvefen.kduck;

import com.belvefen.kduck.config.GatewayProperties;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.cloud.netflix.zuul.EnableZuulProxy;
import org.springframework.context.annotation.Bean;
import org.springframework.web.client.RestTemplate;

/**
 * 启动类：扫描 com.belvefen.kduck 下的全部模块、com.xxl.job.admin 及账号模块 com.kcloud.ms
 */
@SpringBootApplication(scanBasePackages = {"com.belvefen.kduck", "com.xxl.job.admin", "com.kcloud.ms"})
@EnableZuulProxy
@ServletComponentScan
@EnableConfigurationProperties(GatewayProperties.class)
public class KduckApplication {

    public static void main(String[] args) {
        SpringApplication.run(KduckApplication.class, args);
    }

    // A single RestTemplate with default settings; any bean that injects a RestTemplate receives
    // this instance.
    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }
}
