/*
 * Fixed set of import object types, each carrying a display label that its constructor sets once
 * and getValue returns.
 */
package com.belvefen.kduck.module.position.service.exception;

/**
 * 导入数据的对象类型。getValue()是显示名称，用于拼接问题描述（如"以下用户在系统中不存在"），
 * 不能含"-"（formatPostUsers用"-"拼接分组键）。
 */
public enum ObjectType {

    ORG("组织机构"),
    POST("岗位"),
    USER("用户"),
    OFFICETYPE("职位类型");

    private final String value;

    ObjectType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
