/*
 * Tests pin where TokenUtils.getAccessToken finds a token: a Bearer Authorization header wins over
 * the access_token parameter, a non-Bearer header falls back to the parameter, and a bare request
 * gives null.
 */
package com.belvefen.kduck.module.utils;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class TokenUtilsTest {

    @Test
    void bearerHeader() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("Authorization", "Bearer abc");
        // The parameter holds a different value, so the assertion shows that the header supplied
        // the token.
        request.setParameter("access_token", "other");
        assertEquals("abc", TokenUtils.getAccessToken(request));
    }

    @Test
    void accessTokenParameter() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("Authorization", "Basic dXNlcjpwdw==");
        request.setParameter("access_token", "abc");
        assertEquals("abc", TokenUtils.getAccessToken(request));
    }

    @Test
    void neitherGivesNull() {
        assertNull(TokenUtils.getAccessToken(new MockHttpServletRequest()));
    }
}
