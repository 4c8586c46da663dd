package stubs.s3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for an S3 host, for local runs and the tests of 013_service (not part of the program).
 * A JDK HttpServer on 127.0.0.1 that keeps objects in memory and answers path-style requests
 * (/bucket/key) of the AWS SDK v2: PUT object (an aws-chunked body is decoded; answers
 * ETag "md5"), GET/HEAD object, DELETE object (204), GET bucket (ListObjects v1 XML).
 * Unknown bucket: 404 NoSuchBucket, missing key: 404 NoSuchKey. Signatures are not checked.
 * The SDK reaches it through the system property aws.endpointUrlS3=http://127.0.0.1:PORT.
 * Manual run: java -cp 013_service/target/test-classes stubs.s3.LocalS3Server [port] [bucket]
 */
public class LocalS3Server {

    private static final DateTimeFormatter HTTP_DATE = DateTimeFormatter.RFC_1123_DATE_TIME.withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter ISO_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private static class StoredObject {
        byte[] data;
        String contentType;
        String etag;
        Instant lastModified;
    }

    private final Map<String, Map<String, StoredObject>> buckets = new ConcurrentHashMap<>();
    private HttpServer server;

    public LocalS3Server(String... bucketNames) {
        for (String name : bucketNames) {
            buckets.put(name, new ConcurrentSkipListMap<>());
        }
    }

    /** Starts on the given port (0 = any free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Bytes stored under the key, or null. */
    public byte[] content(String bucket, String key) {
        StoredObject o = buckets.get(bucket).get(key);
        return o == null ? null : o.data;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().substring(1);
            int slash = path.indexOf('/');
            String bucketName = decode(slash < 0 ? path : path.substring(0, slash));
            String key = slash < 0 ? "" : decode(path.substring(slash + 1));
            Map<String, StoredObject> bucket = buckets.get(bucketName);
            String method = ex.getRequestMethod();
            if (bucket == null) {
                error(ex, 404, "NoSuchBucket", bucketName);
            } else if (key.isEmpty() && "GET".equals(method)) {
                list(ex, bucketName, bucket);
            } else if ("PUT".equals(method)) {
                put(ex, bucket, key);
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                get(ex, bucket.get(key), key, "HEAD".equals(method));
            } else if ("DELETE".equals(method)) {
                bucket.remove(key);
                ex.sendResponseHeaders(204, -1);
            } else {
                error(ex, 405, "MethodNotAllowed", key);
            }
        } finally {
            ex.close();
        }
    }

    private void put(HttpExchange ex, Map<String, StoredObject> bucket, String key) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        Headers h = ex.getRequestHeaders();
        String sha = h.getFirst("x-amz-content-sha256");
        String encoding = h.getFirst("Content-Encoding");
        if ((sha != null && sha.startsWith("STREAMING-")) || (encoding != null && encoding.contains("aws-chunked"))) {
            body = dechunk(body);
        }
        StoredObject o = new StoredObject();
        o.data = body;
        o.contentType = h.getFirst("Content-Type") == null ? "binary/octet-stream" : h.getFirst("Content-Type");
        o.etag = "\"" + md5(body) + "\"";
        o.lastModified = Instant.now();
        bucket.put(key, o);
        ex.getResponseHeaders().set("ETag", o.etag);
        ex.sendResponseHeaders(200, -1);
    }

    /** aws-chunked: "hex-size[;chunk-signature=..]\r\n" data "\r\n" ... up to a 0-size chunk (trailers follow). */
    private static byte[] dechunk(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < in.length) {
            int eol = pos;
            while (eol + 1 < in.length && !(in[eol] == '\r' && in[eol + 1] == '\n')) {
                eol++;
            }
            String header = new String(in, pos, eol - pos, StandardCharsets.US_ASCII);
            int semi = header.indexOf(';');
            int size = Integer.parseInt((semi < 0 ? header : header.substring(0, semi)).trim(), 16);
            if (size == 0) {
                break;
            }
            out.write(in, eol + 2, size);
            pos = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private void get(HttpExchange ex, StoredObject o, String key, boolean head) throws IOException {
        if (o == null) {
            if (head) {
                ex.sendResponseHeaders(404, -1);
            } else {
                error(ex, 404, "NoSuchKey", key);
            }
            return;
        }
        Headers rh = ex.getResponseHeaders();
        rh.set("Content-Type", o.contentType);
        rh.set("ETag", o.etag);
        rh.set("Last-Modified", HTTP_DATE.format(o.lastModified));
        if (head) {
            rh.set("Content-Length", String.valueOf(o.data.length));
            ex.sendResponseHeaders(200, -1);
        } else {
            ex.sendResponseHeaders(200, o.data.length == 0 ? -1 : o.data.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(o.data);
            }
        }
    }

    private void list(HttpExchange ex, String bucketName, Map<String, StoredObject> bucket) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        boolean urlEncoded = query != null && query.contains("encoding-type=url");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                .append("<ListBucketResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\">")
                .append("<Name>").append(escape(bucketName)).append("</Name><Prefix></Prefix><Marker></Marker>")
                .append("<MaxKeys>1000</MaxKeys>");
        if (urlEncoded) {
            xml.append("<EncodingType>url</EncodingType>");
        }
        xml.append("<IsTruncated>false</IsTruncated>");
        for (Map.Entry<String, StoredObject> e : bucket.entrySet()) {
            String key = urlEncoded ? URLEncoder.encode(e.getKey(), "UTF-8").replace("+", "%20") : e.getKey();
            xml.append("<Contents><Key>").append(escape(key)).append("</Key>")
                    .append("<LastModified>").append(ISO_DATE.format(e.getValue().lastModified)).append("</LastModified>")
                    .append("<ETag>").append(escape(e.getValue().etag)).append("</ETag>")
                    .append("<Size>").append(e.getValue().data.length).append("</Size>")
                    .append("<StorageClass>STANDARD</StorageClass></Contents>");
        }
        xml.append("</ListBucketResult>");
        send(ex, 200, xml.toString());
    }

    private static void error(HttpExchange ex, int status, String code, String resource) throws IOException {
        send(ex, status, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + code
                + "</Message><Resource>" + escape(resource) + "</Resource></Error>");
    }

    private static void send(HttpExchange ex, int status, String xml) throws IOException {
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Percent-decoding of a path segment ('+' stays '+'). */
    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.write(c);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9000;
        String bucket = args.length > 1 ? args[1] : "kduck";
        int bound = new LocalS3Server(bucket).start(port);
        System.out.println("S3 stand-in on http://127.0.0.1:" + bound + " with bucket " + bucket
                + " (start the program with -Daws.endpointUrlS3=http://127.0.0.1:" + bound + ")");
    }
}
