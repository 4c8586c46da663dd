package com.belvefen.kduck.domain.todoconfig.repository.po;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

public class TodoConfigPo extends ValueMap {
    public final static String CONFIG_ID = "configId"; //配置ID
    public final static String DESCRIPTION = "description"; //配置描述
    public final static String ITEM_CODE = "itemCode"; //事项编号
    public final static String ITEM_NAME = "itemName"; //事项名称
    public final static String ITEM_GROUP = "itemGroup"; //分组编码
    public final static String ITEM_TYPE = "itemType"; //事项类型
    public final static String IS_ENABLED = "isEnabled"; //是否启用
    public final static String CUSTOM_FIELD = "customField"; //自定义字段
    public final static String ITEM_ICON = "itemIcon"; //事项图标

    public TodoConfigPo(){
        super();
    }

    /**
     * Builds the object from an existing map of values keyed by the constants above.
     */
    public TodoConfigPo(Map<String, Object> map){
        super(map);
    }

    public void setConfigId(String configId){
        super.setValue(CONFIG_ID, configId);
    }

    public String getConfigId(){
        return super.getValueAsString(CONFIG_ID);
    }

    public void setDescription(String description){
        super.setValue(DESCRIPTION, description);
    }

    public String getDescription(){
        return super.getValueAsString(DESCRIPTION);
    }

    public void setItemCode(String itemCode){
        super.setValue(ITEM_CODE, itemCode);
    }

    public String getItemCode(){
        return super.getValueAsString(ITEM_CODE);
    }

    public void setItemName(String itemName){
        super.setValue(ITEM_NAME, itemName);
    }

    public String getItemName(){
        return super.getValueAsString(ITEM_NAME);
    }

    public void setItemGroup(String itemGroup){
        super.setValue(ITEM_GROUP, itemGroup);
    }

    public String getItemGroup(){
        return super.getValueAsString(ITEM_GROUP);
    }

    public void setItemType(String itemType){
        super.setValue(ITEM_TYPE, itemType);
    }

    public String getItemType(){
        return super.getValueAsString(ITEM_TYPE);
    }

    /**
     * Stored as a Boolean, so null stays possible, and getIsEnabled reads it back with boolean
     * conversion.
     */
    public void setIsEnabled(Boolean isEnabled){
        super.setValue(IS_ENABLED, isEnabled);
    }

    public Boolean getIsEnabled(){
        return super.getValueAsBoolean(IS_ENABLED);
    }

    /**
     * Holds the JSON text of the CustomField array, or null when the configuration has no fields.
     */
    public void setCustomField(String customField){
        super.setValue(CUSTOM_FIELD, customField);
    }

    public String getCustomField(){
        return super.getValueAsString(CUSTOM_FIELD);
    }

    public void setItemIcon(String itemIcon){
        super.setValue(ITEM_ICON, itemIcon);
    }

    public String getItemIcon(){
        return super.getValueAsString(ITEM_ICON);
    }


}
