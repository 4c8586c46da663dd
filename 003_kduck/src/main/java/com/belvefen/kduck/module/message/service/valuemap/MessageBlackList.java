/*
 * Typed view over a ValueMap for one per-message blacklist entry: a user, given by userId and
 * name, tied to a message object by msgObjectId. Each accessor reads or writes one fixed string
 * key.
 */
package com.belvefen.kduck.module.message.service.valuemap;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 消息黑名单表实体
 */
public class MessageBlackList extends ValueMap {

    /**
     * The key string is msgBackListUserId; a map passed in must use exactly this spelling for
     * getMsgBackListUserId to find the value.
     */
    private static final String MSG_BACK_LIST_USER_ID = "msgBackListUserId";
    /**
     * Same key string as the ID in MessageObject, so an ID read there can be set here unchanged.
     */
    private static final String MSG_OBJECT_ID = "msgObjectId";
    private static final String USER_ID = "userId";
    private static final String NAME = "name";

    public MessageBlackList() {
    }

    public MessageBlackList(Map<String, Object> map) {
        super(map);
    }

    /**
     * 设置消息黑名单用户ID
     */
    public void setMsgBackListUserId(String msgBackListUserId) {
        super.setValue(MSG_BACK_LIST_USER_ID, msgBackListUserId);
    }

    /**
     * 获取消息黑名单用户ID
     */
    public String getMsgBackListUserId() {
        return super.getValueAsString(MSG_BACK_LIST_USER_ID);
    }


    /**
     * 设置消息对象ID
     */
    public void setMsgObjectId(String msgObjectId) {
        super.setValue(MSG_OBJECT_ID, msgObjectId);
    }

    /**
     * 获取消息对象ID
     */
    public String getMsgObjectId() {
        return super.getValueAsString(MSG_OBJECT_ID);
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
