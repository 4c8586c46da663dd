/*
 * Adds a component name to the parent JSON object; each constructor forwards any data, code and
 * message to the parent and only stores the name itself.
 */
package com.belvefen.kduck.module.apidata.json;

import com.belvefen.kduck.web.json.JsonObject;

public class ComponentJsonObject extends JsonObject{

    private String component;

    /**
     * Leaves component null until setComponent is called.
     */
    public ComponentJsonObject(){}

    public ComponentJsonObject(String component){
        this.component = component;
    }

    public ComponentJsonObject(Object data, String component) {
        super(data);
        this.component = component;
    }

    public ComponentJsonObject(Object data, int code, String msg, String component) {
        super(data, code, msg);
        this.component = component;
    }

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }
}
