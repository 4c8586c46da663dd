/*
 * Stores, fetches, deletes and lists files as objects in one Amazon S3 bucket through the AWS SDK
 * v2 synchronous client. The bucket name comes from the aws.s3.bucket property. Credentials and
 * region come from S3Config. createClient must run first, because every other method goes through
 * the shared client field; closeClient then releases it. Uploads stream a local file, downloads
 * stream an object into the servlet response as an attachment, and listing gathers every page into
 * FileEntity items. Every failure is printed and then rethrown unchecked.
 */
package com.belvefen.kduck.objectstorage.service.impl.awss3;

import com.belvefen.kduck.objectstorage.service.FileEntity;
import com.belvefen.kduck.objectstorage.service.ObjectStorageService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.FileCopyUtils;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.core.ResponseInputStream;
import software.amazon.awssdk.core.sync.RequestBody;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.model.DeleteObjectRequest;
import software.amazon.awssdk.services.s3.model.GetObjectRequest;
import software.amazon.awssdk.services.s3.model.GetObjectResponse;
import software.amazon.awssdk.services.s3.model.ListObjectsRequest;
import software.amazon.awssdk.services.s3.model.ListObjectsResponse;
import software.amazon.awssdk.services.s3.model.PutObjectRequest;
import software.amazon.awssdk.services.s3.model.PutObjectResponse;
import software.amazon.awssdk.services.s3.model.S3Object;

@Service
public class S3ObjectStorageServiceImpl implements ObjectStorageService{
    private final Log log = LogFactory.getLog(getClass());

    @Autowired
    private S3Config s3Config;

    @Value("${aws.s3.bucket}")
    private String bucketName;

    /**
     * Null until createClient runs. Before that, every operation fails with a runtime
     * exception.
     */
    private S3Client client;

    @Override
    public void createClient() {
        // The region string goes to Region.of unchecked, so a misspelt region only fails on the
        // first request.
        AwsBasicCredentials awsCreds = AwsBasicCredentials.create(s3Config.getAwsId(), s3Config.getAwsKey());
        // A second call replaces the field without closing the earlier client.
        client = S3Client.builder()
                .region(Region.of(s3Config.getRegion()))
                .credentialsProvider(StaticCredentialsProvider.create(awsCreds))
                .build();
    }

    @Override
    public void closeClient() {
        // The field is not cleared, so later calls still reach the closed client until
        // createClient runs again.
        client.close();
    }


    @Override
    public void addFile(String filePath, String targetPath) {
        log.info(filePath);
        File file = new File(filePath);
        // A missing local file throws FileNotFoundException here, which the IOException handler
        // below catches; try-with-resources closes the stream after putObject returns.
        try (FileInputStream is = new FileInputStream(file)) {
            // RequestBody.fromInputStream needs the content length in advance, so it is taken from
            // the file on disk.
            long length = file.length();


            // targetPath becomes the key unchanged, so a leading slash, as in "/exam/test.txt", is
            // kept as part of the key.
            PutObjectResponse putObjectResponse = client.putObject(PutObjectRequest.builder()
                    .bucket(bucketName)
                    .key(targetPath)
                    .build(), RequestBody.fromInputStream(is, length));

            log.info("HttpResponse StatusCode " + putObjectResponse.sdkHttpResponse().statusCode());

        } catch (IOException e) {
            e.printStackTrace();
            // SDK errors are unchecked and leave without wrapping; only I/O errors are wrapped
            // here.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void downloadFile(String targetPath, HttpServletRequest req, HttpServletResponse resp)  {

        // The last segment names the download: "/exam/test.txt" splits into "", "exam" and
        // "test.txt", giving "test.txt".
        String[] split = targetPath.split("/");


        try{
            ResponseInputStream<GetObjectResponse> responseInputStream = client.getObject(GetObjectRequest.builder()
                    .bucket(bucketName)
                    .key(targetPath)
                    .build());


            // Headers are set before any body bytes are copied, because a committed response
            // ignores header changes.
            resp.setContentLengthLong(responseInputStream.response().contentLength());
            resp.setContentType(responseInputStream.response().contentType());
            // URLEncoder turns a space into "+", which the filename* form does not decode, so "my
            // file.txt" is sent as "my%20file.txt".
            resp.setHeader("content-disposition", "attachment;filename*=UTF-8''" + URLEncoder.encode(split[split.length-1],"UTF-8").replace("+", "%20"));
            // FileCopyUtils.copy closes both the S3 stream and the servlet output stream when it
            // finishes.
            FileCopyUtils.copy(responseInputStream, resp.getOutputStream());

        }catch(Exception e){
            e.printStackTrace();
            // A missing key, an access error and a broken copy all reach the caller as
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void deleteFile(String targetPath) {
        try{
            // S3 reports success for a key that does not exist, so deleting an absent path does
            // not throw.
            client.deleteObject(DeleteObjectRequest.builder()
                    .bucket(bucketName)
                    .key(targetPath)
                    .build());
        }catch(Exception e){
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    @Override
    public List<FileEntity> list(){
        // List objects
        try{

            // One call returns a single page, and S3 caps a page at 1000 keys; the next pages follow
            // from the last key.
            ListObjectsResponse res = client.listObjects(ListObjectsRequest.builder()
                    .bucket(bucketName)
                    .build());

            // Copied into an ArrayList so that later pages can be appended to it.
            List<S3Object> objects = new ArrayList<>(res.contents());
            // The empty-page check keeps the last-key lookup below from indexing an empty list.
            while (Boolean.TRUE.equals(res.isTruncated()) && !res.contents().isEmpty()) {
                // S3 returns nextMarker only when a delimiter is set, and this request sets none.
                // The last key of the page is therefore the usual marker: a page ending in
                // "a/9.txt" makes the next page start after that key.
                String marker = res.nextMarker() != null ? res.nextMarker()
                        : res.contents().get(res.contents().size() - 1).key();
                res = client.listObjects(ListObjectsRequest.builder()
                        .bucket(bucketName)
                        .marker(marker)
                        .build());
                objects.addAll(res.contents());
            }

            // An empty bucket yields an empty list, while a failed listing throws.
            if(objects == null || objects.isEmpty()){
                return Collections.emptyList();
            }

            // Each entity takes the object's full key as its name and its size in bytes.
            return objects.stream().map(s3Object -> {
                FileEntity fileEntity = new FileEntity();
                fileEntity.setFileName(s3Object.key());
                fileEntity.setSize(s3Object.size());
                return fileEntity;
            }).collect(Collectors.toList());


        }catch(Exception e){
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }


}
