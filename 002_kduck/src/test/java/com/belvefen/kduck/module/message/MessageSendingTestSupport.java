package com.belvefen.kduck.module.message;

import com.belvefen.kduck.auth.AuthUserInfo;
import com.belvefen.kduck.auth.AuthUserThreadLocal;
import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccountService;
import com.belvefen.kduck.module.user.service.User;
import com.belvefen.kduck.security.principal.AuthUser;
import com.belvefen.kduck.security.principal.filter.AuthenticatedUserFilter;

import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.WebApplicationContext;

/**
 * Tests that send messages, on the booted program, each rolled back.
 * <ul>
 * <li>The senders fill ${orgName} through OrgUserAccountService, whose implementation starts with
 * the organisation services (ORG-9); until then it is a mock that finds no organisation.</li>
 * <li>Signed in: the current user is put where the code reads it, as SEC-3's filters will: into
 * AuthUserHolder by 014's AuthenticatedUserFilter (with an extractor that returns the user) and
 * into AuthUserThreadLocal on the MockMvc thread.</li>
 * </ul>
 */
@SpringBootTest
@Transactional
public abstract class MessageSendingTestSupport {

    @MockBean
    protected OrgUserAccountService orgUserAccountService;

    @Autowired
    private WebApplicationContext context;

    protected MockMvc signedIn(String userId) {
        AuthUser authUser = new AuthUser();
        authUser.setUserId(userId);
        User user = new User();
        user.setUserId(userId);
        AuthUserInfo authUserInfo = new AuthUserInfo();
        authUserInfo.setUser(user);
        AuthUserThreadLocal.setAuthUserInfo(authUserInfo);
        return MockMvcBuilders.webAppContextSetup(context)
                .addFilters(new AuthenticatedUserFilter(Collections.singletonList((request, response) -> authUser), Collections.emptyList()))
                .build();
    }

    @AfterEach
    protected void signOut() {
        AuthUserThreadLocal.setAuthUserInfo(null);
    }
}
