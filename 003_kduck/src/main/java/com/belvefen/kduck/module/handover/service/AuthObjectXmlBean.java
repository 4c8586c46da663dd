/*
 * Describes one authorized object for export or import. It holds a type, an object id, a scope and
 * the menus granted to it.
 */
package com.belvefen.kduck.module.handover.service;

public class AuthObjectXmlBean {
   private String type;
   private String objectId;
   private String scope;
   /**
    * Array of menu grants for this object. It stays null when the no-argument constructor is used
    * and no setter is called.
    */
   private AuthMenuXmlBean[] menus;

    public AuthObjectXmlBean(){}
    public AuthObjectXmlBean(String type, String objectId, String scope, AuthMenuXmlBean[] menus) {
        this.type = type;
        this.objectId = objectId;
        this.scope = scope;
        this.menus = menus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public AuthMenuXmlBean[] getMenus() {
        return menus;
    }

    public void setMenus(AuthMenuXmlBean[] menus) {
        this.menus = menus;
    }
}
