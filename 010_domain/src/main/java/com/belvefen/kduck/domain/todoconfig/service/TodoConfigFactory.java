package com.belvefen.kduck.domain.todoconfig.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.belvefen.kduck.domain.todoconfig.entity.TodoConfig;
import com.belvefen.kduck.domain.todoconfig.entity.valueobject.CustomField;
import com.belvefen.kduck.domain.todoconfig.repository.po.TodoConfigPo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TodoConfigFactory {

    /**
     * Jackson allows one configured ObjectMapper to be shared by concurrent reads and writes; this
     * one is never reconfigured after creation.
     */
    private static ObjectMapper objectMapper = new ObjectMapper();

    private TodoConfigFactory(){
    }

    public static TodoConfig getTodoConfig(TodoConfigPo todoConfigPo){
        TodoConfig todoConfig = new TodoConfig();
        todoConfig.setConfigId(todoConfigPo.getConfigId());
        todoConfig.setItemName(todoConfigPo.getItemName());
        todoConfig.setItemCode(todoConfigPo.getItemCode());
        todoConfig.setItemIcon(todoConfigPo.getItemIcon());
        todoConfig.setItemGroup(todoConfigPo.getItemGroup());
        todoConfig.setItemType(todoConfigPo.getItemType());
        todoConfig.setDescription(todoConfigPo.getDescription());
        todoConfig.setIsEnabled(todoConfigPo.getIsEnabled());
        String fieldJson = todoConfigPo.getCustomField();
        // A null customField leaves fields unset; text that is not a JSON array of CustomField
        // raises a RuntimeException wrapping the Jackson error.
        if(fieldJson != null){
            try {
                CustomField[] customFields = objectMapper.readValue(fieldJson, CustomField[].class);
                todoConfig.setFields(customFields);
            } catch (IOException e) {
                throw new RuntimeException("创建事项配置自定义字段时发生json转换错误", e);
            }
        }
        return todoConfig;
    }

    public static TodoConfigPo getTodoConfigPo(TodoConfig config){
        TodoConfigPo configPo = new TodoConfigPo();
        configPo.setConfigId(config.getConfigId());
        configPo.setItemName(config.getItemName());
        configPo.setItemCode(config.getItemCode());
        configPo.setItemGroup(config.getItemGroup());
        configPo.setItemType(config.getItemType());
        configPo.setItemIcon(config.getItemIcon());
        configPo.setDescription(config.getDescription());
        configPo.setIsEnabled(config.getIsEnabled());
        String fieldJson = null;
        // A null or empty fields array is stored as null rather than as an empty JSON array, so
        // reading it back leaves fields unset instead of giving a length-0 array.
        if(config.getFields() != null && config.getFields().length > 0){
            try {
                fieldJson = objectMapper.writeValueAsString(config.getFields());
            } catch (IOException e) {
                throw new RuntimeException("创建待办事项Po待办人时发生json转换错误", e);
            }
        }
        configPo.setCustomField(fieldJson);
        return configPo;
    }

    public static List<TodoConfig> getTodoConfigList(List<TodoConfigPo> configPoList){
        List<TodoConfig> configList = new ArrayList<>();
        // Converts in list order; an empty list gives an empty list.
        for(TodoConfigPo configPo : configPoList){
            configList.add(TodoConfigFactory.getTodoConfig(configPo));
        }
        return configList;
    }

}
