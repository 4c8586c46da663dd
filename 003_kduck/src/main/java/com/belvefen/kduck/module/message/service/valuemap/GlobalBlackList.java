/*
 * Wraps a ValueMap as one global blacklist entry, with typed accessors that each read or write a
 * single fixed key through the inherited setValue and getValueAsString. The class keeps no fields
 * of its own, so every value lives in the inherited map.
 */
package com.belvefen.kduck.module.message.service.valuemap;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 全局黑名单表实体
 */
public class GlobalBlackList extends ValueMap {

    private static final String GLOBAL_BLACK_LIST_USER_ID = "globalBlackListUserId";
    private static final String USER_ID = "userId";
    private static final String NAME = "name";

    public GlobalBlackList() {
    }

    /**
     * Hands the map to ValueMap as is; the getters then read whatever it holds under the
     * globalBlackListUserId, userId and name keys.
     */
    public GlobalBlackList(Map<String, Object> map) {
        super(map);
    }

    /**
     * Sets only userId and name; globalBlackListUserId stays unset until setGlobalBlackListUserId
     * is called.
     */
    public GlobalBlackList(String userId, String name){
        setUserId(userId);
        setName(name);
    }

    /**
     * 设置全局黑名单用户ID
     */
    public void setGlobalBlackListUserId(String globalBlackListUserId) {
        super.setValue(GLOBAL_BLACK_LIST_USER_ID, globalBlackListUserId);
    }

    /**
     * 获取全局黑名单用户ID
     */
    public String getGlobalBlackListUserId() {
        return super.getValueAsString(GLOBAL_BLACK_LIST_USER_ID);
    }


    /**
     * 设置用户ID
     */
    public void setUserId(String userId) {
        super.setValue(USER_ID, userId);
    }

    /**
     * 获取用户ID
     */
    public String getUserId() {
        return super.getValueAsString(USER_ID);
    }


    /**
     * 设置姓名
     */
    public void setName(String name) {
        super.setValue(NAME, name);
    }

    /**
     * 获取姓名
     */
    public String getName() {
        return super.getValueAsString(NAME);
    }


}
