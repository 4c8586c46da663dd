/*
 * Holds one inner-message group for display: its name, whether all of it is read, and how many
 * messages are unread.
 */
package com.belvefen.kduck.module.message.web.model;

/**
 * 站内信分组：分组名称、是否全部已读、未读数
 */
public class InnerMessageModel {

    private String groupName;

    /**
     * Starts true, so a group counts as all read until something sets it false; unReadNum starts
     * at 0.
     */
    private Boolean readState = true;

    private int unReadNum;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Boolean getReadState() {
        return readState;
    }

    public void setReadState(Boolean readState) {
        this.readState = readState;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }
}
