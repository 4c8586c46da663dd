package com.belvefen.kduck.domain.todoconfig.entity;

import com.belvefen.kduck.domain.todoconfig.entity.valueobject.CustomField;

/**
 * 待办事项配置
 */
public class TodoConfig {

    private String configId;
    private String description;
    /**
     * 事项编码
     */
    private String itemCode;
    private String itemName;
    private String itemGroup;
    private String itemType;
    /**
     * A Boolean rather than a boolean, so it is null when never set. Code reading it has three
     * cases to handle: true, false and null.
     */
    private Boolean isEnabled;
    /**
     * 自定义字段
     */
    private CustomField[] fields;
    private String itemIcon;

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemGroup() {
        return itemGroup;
    }

    public void setItemGroup(String itemGroup) {
        this.itemGroup = itemGroup;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public Boolean getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    /**
     * Returns the stored array itself, or null before setFields is called.
     */
    public CustomField[] getFields() {
        return fields;
    }

    public void setFields(CustomField[] fields) {
        this.fields = fields;
    }

    public String getItemIcon() {
        return itemIcon;
    }

    public void setItemIcon(String itemIcon) {
        this.itemIcon = itemIcon;
    }
}
