/*
 * Describes one menu in the exchange data. Fields are set only through the all-arguments
 * constructor and there are no setters; the no-argument constructor leaves every field null.
 */
package com.belvefen.kduck.module.handover.service;

/**
 * One menu entry in the exchange data: its attributes, the code of its parent menu and its
 * operations.
 */
public class MenuXmlBean {
    private String name;
    private String code;
    /**
     * The parent is named by its menu code, not by a row id.
     */
    private String parentCode;
    private String openType;
    private String menuIcon;
    private String pageUrl;
    /**
     * May be null, e.g. after the no-argument constructor; the array is kept as passed and not
     * copied.
     */
    private OperateXmlBean[] operates;

    public MenuXmlBean() {
    }

    public MenuXmlBean(String name, String code, String parentCode, String openType, String menuIcon, String pageUrl,
                       OperateXmlBean[] operates) {
        this.name = name;
        this.code = code;
        this.parentCode = parentCode;
        this.openType = openType;
        this.menuIcon = menuIcon;
        this.pageUrl = pageUrl;
        this.operates = operates;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getParentCode() {
        return parentCode;
    }

    public String getOpenType() {
        return openType;
    }

    public String getMenuIcon() {
        return menuIcon;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    /**
     * Returns the stored array itself, so a caller's changes to it show in this bean.
     */
    public OperateXmlBean[] getOperates() {
        return operates;
    }
}
