package com.belvefen.kduck.module.handover.service;

/**
 * One granted menu of an authority object in the exchange data: menu name, menu code and the
 * granted group.
 */
public class AuthMenuXmlBean {
    private String name;
    private String code;
    private String group;

    public AuthMenuXmlBean() {
    }

    public AuthMenuXmlBean(String name, String code, String group) {
        this.name = name;
        this.code = code;
        this.group = group;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getGroup() {
        return group;
    }
}
