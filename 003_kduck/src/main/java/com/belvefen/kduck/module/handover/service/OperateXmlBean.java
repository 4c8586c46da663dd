/*
 * Describes one menu operation for export or import. It holds a name and code, an operation code,
 * a submit method and the group the operation belongs to.
 */
package com.belvefen.kduck.module.handover.service;

public class OperateXmlBean {
private String name;
private String code;
private String operateCode;  //操作方法
private String operateMethod; //提交方式
private String group; //操作分组

public OperateXmlBean(){}
/**
 * The parameter order is name, code, operateCode, operateMethod, then group. Callers must pass the
 * submit method fourth and the group last, since both are Strings and the compiler cannot catch a
 * swap.
 */
public OperateXmlBean(String name, String code, String operateCode,String operateMethod, String group) {
        this.name = name;
        this.code = code;
        this.operateCode = operateCode;
        this.group = group;
        this.operateMethod = operateMethod;
}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOperateCode() {
        return operateCode;
    }

    public void setOperateCode(String operateCode) {
        this.operateCode = operateCode;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getOperateMethod() {
        return operateMethod;
    }

    public void setOperateMethod(String operateMethod) {
        this.operateMethod = operateMethod;
    }
}
