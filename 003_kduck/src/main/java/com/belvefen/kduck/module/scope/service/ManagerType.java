/*
 * Lists the kinds of manager a scope record can hold, and maps a stored name back to its constant.
 */
package com.belvefen.kduck.module.scope.service;

/**
 * 管理对象类型
 */
public enum ManagerType {
    /**
     *
     * 用户
     */
    user,
    /**
     * 角色
     */
    role,
    /**
     * 角色下用户
     */
    role_user,
    /**
     * 成员
     */
    post, ;

    /**
     * Needs an exact, case-sensitive match; any other name, including null, returns null instead
     * of throwing.
     */
    public static ManagerType getValue(String name){
        if (user.name().equals(name)){
            return user;
        }
        if (role.name().equals(name)){
            return role;
        }
        if (post.name().equals(name)){
            return post;
        }
        if (role_user.name().equals(name)){
            return role_user;
        }
        return null;
    }
}
