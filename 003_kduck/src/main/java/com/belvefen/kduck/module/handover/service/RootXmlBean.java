/*
 * Top-level holder for an export or import. It pairs the menu array with the authorization object
 * array.
 */
package com.belvefen.kduck.module.handover.service;

public class RootXmlBean {

    private MenuXmlBean[] menus;

    private AuthObjectXmlBean[] authObjects;

    public RootXmlBean(){}

    /**
     * Stores both arrays as given, so null stays null.
     */
    public RootXmlBean(MenuXmlBean[] menus, AuthObjectXmlBean[] authObjects) {
        this.menus = menus;
        this.authObjects = authObjects;
    }

    public MenuXmlBean[] getMenus() {
        return menus;
    }

    public void setMenus(MenuXmlBean[] menus) {
        this.menus = menus;
    }

    public AuthObjectXmlBean[] getAuthObjects() {
        return authObjects;
    }

    public void setAuthObjects(AuthObjectXmlBean[] authObjects) {
        this.authObjects = authObjects;
    }


}
