/*
 * Runs ObjectStorageService against a LocalS3Server holding the bucket kduck, whose address
 * reaches the AWS SDK through the aws.endpointUrlS3 system property. Before each test the order
 * matters: create the server, start it and set the property to the port that start(0) returns,
 * then call createClient so the client uses that endpoint. Each test calls closeClient at its end,
 * and the server is stopped after each test. Assertions check both what the service returns and
 * the raw bytes the local server holds.
 */
package com.belvefen.kduck.objectstorage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.belvefen.kduck.objectstorage.service.FileEntity;
import com.belvefen.kduck.objectstorage.service.ObjectStorageService;

import stubs.s3.LocalS3Server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The object storage jobs on 013's own beans, against the in-memory S3 stand-in (stubs/s3),
 * reached through the AWS SDK's endpoint setting aws.endpointUrlS3.
 */
@SpringBootTest(properties = {"aws.s3.bucket=kduck", "aws.s3.aws-id=dummy-id", "aws.s3.aws-key=dummy-key",
        "aws.s3.region=us-east-1"})
class ObjectStorageServiceTest {

    // Minimal boot setup: the package scan picks up S3Config and the service beans, and
    // EnableConfigurationProperties lets the aws.s3 properties above bind.
    @SpringBootConfiguration
    @EnableConfigurationProperties
    @ComponentScan("com.belvefen.kduck.objectstorage")
    static class Config {
    }

    @Autowired
    private ObjectStorageService service;

    // A new server per test, so each test starts with an empty kduck bucket.
    private LocalS3Server s3;

    @BeforeEach
    void startStandIn() throws Exception {
        s3 = new LocalS3Server("kduck");
        // Must come before createClient, or the client would not pick up the local endpoint.
        System.setProperty("aws.endpointUrlS3", "http://127.0.0.1:" + s3.start(0));
        service.createClient();
    }

    @AfterEach
    void stopStandIn() {
        s3.stop();
    }

    // Writes the text as UTF-8 to a temp file and returns its path, since addFile takes a local
    // path; the file is deleted when the JVM exits.
    private String file(String text) throws Exception {
        File f = File.createTempFile("oss", ".txt");
        f.deleteOnExit();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    @Test
    void addFileStoresTheObject() throws Exception {
        service.addFile(file("hello"), "/exam/test.txt");
        // Reads the bytes straight from the server; the key is stored as given, leading slash
        // included.
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), s3.content("kduck", "/exam/test.txt"));
        service.closeClient();
    }

    @Test
    void listGivesKeyAndSize() throws Exception {
        service.addFile(file("hello"), "/exam/test.txt");
        List<FileEntity> files = service.list();
        assertEquals(1, files.size());
        assertEquals("/exam/test.txt", files.get(0).getFileName());
        // Size is the byte length: 5 for "hello".
        assertEquals(5L, files.get(0).getSize());
        service.closeClient();
    }

    @Test
    void downloadFileWritesBodyAndHeaders() throws Exception {
        service.addFile(file("hello"), "/exam/test.txt");
        MockHttpServletResponse resp = new MockHttpServletResponse();
        service.downloadFile("/exam/test.txt", new MockHttpServletRequest(), resp);
        assertEquals("hello", resp.getContentAsString());
        assertEquals(5, resp.getContentLength());
        assertEquals("application/octet-stream", resp.getContentType());
        // An ASCII name appears unchanged after UTF-8'' in filename*, and only the last path
        // segment, test.txt, is used.
        assertEquals("attachment;filename*=UTF-8''test.txt", resp.getHeader("content-disposition"));

        service.addFile(file("hi"), "exam/中文 a+b.txt");
        MockHttpServletResponse resp2 = new MockHttpServletResponse();
        service.downloadFile("exam/中文 a+b.txt", new MockHttpServletRequest(), resp2);
        assertEquals("hi", resp2.getContentAsString());
        // Non-ASCII and reserved characters are percent-encoded as UTF-8: 中 becomes %E4%B8%AD, the
        // space %20 and the plus sign %2B.
        assertEquals("attachment;filename*=UTF-8''%E4%B8%AD%E6%96%87%20a%2Bb.txt", resp2.getHeader("content-disposition"));
        service.closeClient();
    }

    @Test
    void deleteFileEmptiesTheList() throws Exception {
        service.addFile(file("hello"), "/exam/test.txt");
        service.deleteFile("/exam/test.txt");
        assertTrue(service.list().isEmpty());
        service.closeClient();
    }

    @Test
    void downloadOfMissingKeyFails() throws Exception {
        MockHttpServletResponse resp = new MockHttpServletResponse();
        // A missing key ends in IllegalStateException, and the body stays empty.
        assertThrows(IllegalStateException.class, () -> service.downloadFile("/exam/missing.txt", new MockHttpServletRequest(), resp));
        assertEquals(0, resp.getContentAsByteArray().length);
        service.closeClient();
    }

    @Test
    void emptyBucketListsNothingAndAddFileReplaces() throws Exception {
        assertTrue(service.list().isEmpty());
        service.addFile(file("hello"), "/exam/test.txt");
        // Adding to an existing key replaces the object instead of adding a second entry; 11 is
        // the byte length of "hello again".
        service.addFile(file("hello again"), "/exam/test.txt");
        List<FileEntity> files = service.list();
        assertEquals(1, files.size());
        assertEquals(11L, files.get(0).getSize());
        service.closeClient();
    }
}
