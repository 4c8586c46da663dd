package com.belvefen.kduck;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.Filter;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.autoconfigure.web.servlet.MockMvcPrint;
import org.springframework.boot.test.autoconfigure.web.servlet.SpringBootMockMvcBuilderCustomizer;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cloud.netflix.zuul.ZuulFilterInitializer;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.setup.DefaultMockMvcBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.util.StreamUtils;
import org.springframework.web.context.WebApplicationContext;

import stubs.signin.SignInServer;

/**
 * Boots the whole program on a fixed port (chosen free once per JVM) against the sign-in stand-in
 * of this JVM. Test classes extending it share one program context.
 */
@SpringBootTest(classes = KduckApplication.class, webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
@AutoConfigureMockMvc
public abstract class SignInTestSupport {

    /** User id of the seeded admin account. */
    protected static final String ADMIN_ID = "1";

    protected static final SignInServer SIGN_IN;

    protected static final int PORT;

    static {
        try (ServerSocket socket = new ServerSocket(0)) {
            PORT = socket.getLocalPort();
            SIGN_IN = SignInServer.shared();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @DynamicPropertySource
    static void signInServer(DynamicPropertyRegistry registry) {
        registry.add("gateway.authentication-server-url", SIGN_IN::getIssuer);
        registry.add("server.port", () -> PORT);
    }

    @Autowired
    private WebApplicationContext webApplicationContext;

    @Autowired
    private ZuulFilterInitializer zuulFilterInitializer;

    /**
     * Zuul keeps its filters in JVM-wide registries, filled by the context started last: each test
     * routes with the filters (and so the routes and port) of its own context.
     */
    @BeforeEach
    void useOwnZuulFilters() {
        zuulFilterInitializer.contextDestroyed();
        zuulFilterInitializer.contextInitialized();
    }

    protected static String bearer(String token) {
        return "Bearer " + token;
    }

    /**
     * A trusted client's token (scope api-dagnwu, which ScopeVoter grants everywhere) for the
     * admin user, as "Bearer ...".
     */
    protected static String trustedToken() {
        return bearer(SIGN_IN.mint(ADMIN_ID, "admin", "api-dagnwu:D01"));
    }

    /**
     * A MockMvc like the autowired one (the program's filters, no printing, then these test
     * filters) whose requests carry this Authorization header unless they set their own.
     */
    protected MockMvc mockMvcWith(String authorization, Filter... filters) {
        DefaultMockMvcBuilder builder = MockMvcBuilders.webAppContextSetup(webApplicationContext);
        SpringBootMockMvcBuilderCustomizer customizer = new SpringBootMockMvcBuilderCustomizer(webApplicationContext);
        customizer.setPrint(MockMvcPrint.NONE);
        customizer.customize(builder);
        return builder.addFilters(filters).defaultRequest(MockMvcRequestBuilders.get("/").header("Authorization", authorization)).build();
    }

    /** A client that keeps cookies and follows redirects, as a browser does. */
    public static class Browser {

        private final Map<String, String> cookies = new LinkedHashMap<>();

        /** Requests the path of the program (or a full URL), following redirects: "status body" of the last answer. */
        public String get(String url) throws IOException {
            return get(url, true);
        }

        /** Without following, a redirect gives "status location". */
        public String get(String url, boolean follow) throws IOException {
            URL target = new URL(url.startsWith("http") ? url : "http://127.0.0.1:" + PORT + url);
            for (int hop = 0; hop < 10; hop++) {
                HttpURLConnection connection = (HttpURLConnection) target.openConnection();
                connection.setInstanceFollowRedirects(false);
                String cookie = cookies.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue())
                        .collect(Collectors.joining("; "));
                if (target.getPort() == PORT && !cookie.isEmpty()) {
                    connection.setRequestProperty("Cookie", cookie);
                }
                int status = connection.getResponseCode();
                List<String> setCookies = connection.getHeaderFields().get("Set-Cookie");
                if (target.getPort() == PORT && setCookies != null) {
                    for (String set : setCookies) {
                        String pair = set.split(";")[0];
                        cookies.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                    }
                }
                if (status / 100 != 3) {
                    try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                        return status + " " + (in == null ? "" : StreamUtils.copyToString(in, StandardCharsets.UTF_8));
                    }
                }
                if (!follow) {
                    return status + " " + connection.getHeaderField("Location");
                }
                target = new URL(target, connection.getHeaderField("Location"));
            }
            throw new IOException("too many redirects");
        }
    }
}
