package com.belvefen.kduck.module;

import com.belvefen.kduck.auth.AuthUserInfo;
import com.belvefen.kduck.auth.AuthUserThreadLocal;
import com.belvefen.kduck.module.user.service.User;
import com.belvefen.kduck.security.principal.AuthUser;
import com.belvefen.kduck.security.principal.filter.AuthenticatedUserFilter;

import java.io.IOException;
import java.util.Collections;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.boot.test.autoconfigure.web.servlet.MockMvcPrint;
import org.springframework.boot.test.autoconfigure.web.servlet.SpringBootMockMvcBuilderCustomizer;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.setup.DefaultMockMvcBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Signs the admin (user 1) in for one request where the code reads the current user: AuthUserHolder
 * (UserHolder) through an AuthenticatedUserFilter, and AuthUserThreadLocal. For tests, until the
 * program's own filters (SEC-3) take the user from the token; then the token's user (the admin too)
 * is already there.
 */
public class SignedInAdmin extends OncePerRequestFilter {

    public static final String ADMIN_ID = "1";

    private final AuthenticatedUserFilter authenticatedUserFilter = new AuthenticatedUserFilter(
            Collections.singletonList((request, response) -> {
                AuthUser authUser = new AuthUser();
                authUser.setUserId(ADMIN_ID);
                authUser.setLoginName("admin");
                return authUser;
            }), Collections.emptyList());

    /**
     * Like SignInTestSupport.mockMvcWith(authorization) (the program's filters, that header on every
     * request), with the admin signed in after the program's filters.
     */
    public static MockMvc mockMvc(WebApplicationContext context, String authorization) {
        DefaultMockMvcBuilder builder = MockMvcBuilders.webAppContextSetup(context);
        SpringBootMockMvcBuilderCustomizer customizer = new SpringBootMockMvcBuilderCustomizer(context);
        customizer.setPrint(MockMvcPrint.NONE);
        customizer.customize(builder);
        return builder.addFilters(new SignedInAdmin())
                .defaultRequest(MockMvcRequestBuilders.get("/").header("Authorization", authorization)).build();
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        User user = new User();
        user.setUserId(ADMIN_ID);
        user.setUserName("admin");
        AuthUserInfo authUserInfo = new AuthUserInfo();
        authUserInfo.setUser(user);
        AuthUserThreadLocal.setAuthUserInfo(authUserInfo);
        try {
            authenticatedUserFilter.doFilter(request, response, chain);
        } finally {
            AuthUserThreadLocal.setAuthUserInfo(null);
        }
    }
}
