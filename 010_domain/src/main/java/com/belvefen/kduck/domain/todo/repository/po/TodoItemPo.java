package com.belvefen.kduck.domain.todo.repository.po;

import com.belvefen.kduck.service.ValueMap;

import java.util.Date;
import java.util.Map;

public class TodoItemPo extends ValueMap {
    public static final String ITEM_ID = "itemId";
    public static final String ITEM_NAME = "itemName";
    /**
     * 事项标识编码
     */
    public static final String ITEM_CODE = "itemCode";
    /**
     * 图标
     */
    public static final String ITEM_ICON = "itemIcon";
    /**
     * 事项组
     */
    public static final String ITEM_GROUP = "itemGroup";
    /**
     * 事项类型
     */
    public static final String ITEM_TYPE = "itemType";
    /***
     * 发布者、经办人
     */
    public static final String ASSIGN_USER_ID = "assignUserId";
    public static final String ASSIGN_USER = "assignUser";
    /**
     * 发布时间/发送时间
     */
    public static final String ASSIGN_DATE = "assignDate";
    /**
     * 待办打开人员
     */
    public static final String PROCESS_USER_ID = "processUserId";
    public static final String PROCESS_USER = "processUser";
    /**
     * 完成时间/接收时间
     */
    public static final String PROCESS_DATE = "processDate";
    /***
     * 待办人员（json）
     */
    public static final String TODO_USER = "todoUser";
    /**
     * 待办状态
     */
    public static final String ITEM_STATE = "itemState";
    /***
     * 业务ID
     */
    public static final String BUSINESS_ID = "businessId";
    /**
     * 业务字段
     */
    public static final String FIELD_INFO = "fieldInfo";
    /**
     * 操作
     */
    public static final String OPERATE_INFO = "operateInfo";

    public TodoItemPo() {
    }

    /**
     * The map's keys should be the constants above, or the typed getters won't see those entries.
     */
    public TodoItemPo(Map<String, Object> map) {
        super(map);
    }

    public void setItemId(String itemId) {
        super.setValue(ITEM_ID, itemId);
    }

    public String getItemId() {
        return super.getValueAsString(ITEM_ID);
    }

    public void setItemName(String itemName) {
        super.setValue(ITEM_NAME, itemName);
    }

    public String getItemName() {
        return super.getValueAsString(ITEM_NAME);
    }

    public void setItemCode(String itemCode) {
        super.setValue(ITEM_CODE, itemCode);
    }

    public String getItemCode() {
        return super.getValueAsString(ITEM_CODE);
    }

    public void setItemGroup(String itemGroup) {
        super.setValue(ITEM_GROUP, itemGroup);
    }

    public String getItemGroup() {
        return super.getValueAsString(ITEM_GROUP);
    }

    public void setItemType(String itemType) {
        super.setValue(ITEM_TYPE, itemType);
    }

    public String getItemType() {
        return super.getValueAsString(ITEM_TYPE);
    }

    public void setAssignUserId(String assignUserId) {
        super.setValue(ASSIGN_USER_ID, assignUserId);
    }

    public String getAssignUserId() {
        return super.getValueAsString(ASSIGN_USER_ID);
    }

    public void setAssignUser(String assignUser) {
        super.setValue(ASSIGN_USER, assignUser);
    }

    public String getAssignUser() {
        return super.getValueAsString(ASSIGN_USER);
    }

    public void setAssignDate(Date assignDate) {
        super.setValue(ASSIGN_DATE, assignDate);
    }

    public Date getAssignDate() {
        return super.getValueAsDate(ASSIGN_DATE);
    }

    public void setProcessUserId(String processUserId) {
        super.setValue(PROCESS_USER_ID, processUserId);
    }

    public String getProcessUserId() {
        return super.getValueAsString(PROCESS_USER_ID);
    }

    public void setProcessUser(String processUser) {
        super.setValue(PROCESS_USER, processUser);
    }

    public String getProcessUser() {
        return super.getValueAsString(PROCESS_USER);
    }

    public void setProcessDate(Date processDate) {
        super.setValue(PROCESS_DATE, processDate);
    }

    public Date getProcessDate() {
        return super.getValueAsDate(PROCESS_DATE);
    }

    public void setTodoUser(String todoUser) {
        super.setValue(TODO_USER, todoUser);
    }

    public String getTodoUser() {
        return super.getValueAsString(TODO_USER);
    }

    public void setItemState(Integer itemState) {
        super.setValue(ITEM_STATE, itemState);
    }

    public Integer getItemState() {
        return super.getValueAsInteger(ITEM_STATE);
    }

    public void setItemIcon(String itemIcon) {
        super.setValue(ITEM_ICON, itemIcon);
    }

    public String getItemIcon() {
        return super.getValueAsString(ITEM_ICON);
    }

    public void setBusinessId(String businessId) {
        super.setValue(BUSINESS_ID, businessId);
    }

    public String getBusinessId() {
        return super.getValueAsString(BUSINESS_ID);
    }

    public void setFieldInfo(String fieldInfo) {
        super.setValue(FIELD_INFO, fieldInfo);
    }

    public String getFieldInfo() {
        return super.getValueAsString(FIELD_INFO);
    }

    public void setOperateInfo(String operateInfo) {
        super.setValue(OPERATE_INFO, operateInfo);
    }

    public String getOperateInfo() {
        return super.getValueAsString(OPERATE_INFO);
    }
}
