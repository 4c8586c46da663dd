/*
 * Static helpers that chain from the signed-in id to the user record to the user name, each step
 * stopping at null. getUser fetches the UserService bean through SpringBeanUtils and queries it on
 * every call, with no caching.
 */
package com.belvefen.kduck.module.user;

import com.belvefen.kduck.module.user.service.User;
import com.belvefen.kduck.module.user.service.UserService;
import com.belvefen.kduck.security.principal.AuthUser;
import com.belvefen.kduck.security.principal.AuthUserHolder;
import com.belvefen.kduck.utils.SpringBeanUtils;

/**
 * 当前登录用户
 * <p>Reads the signed-in user from AuthUserHolder. Every getter returns null when nobody is
 * signed in.</p>
 */
public class UserHolder {

    /**
     * Private so the class is used only through its static methods.
     */
    private UserHolder() {
    }

    public static String getUserId() {
        AuthUser authUser = AuthUserHolder.getAuthUser();
        return authUser == null ? null : authUser.getUserId();
    }

    public static User getUser() {
        String userId = getUserId();
        if (userId == null) {
            return null;
        }
        return SpringBeanUtils.getBean(UserService.class).getUser(userId);
    }

    public static String getUserName() {
        User user = getUser();
        return user == null ? null : user.getUserName();
    }
}
