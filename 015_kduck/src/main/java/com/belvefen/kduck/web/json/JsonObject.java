package com.belvefen.kduck.web.json;

/**
 * The response body of the REST endpoints: {"code":0,"message":...,"data":...}. Code 0 means
 * success and -1 failure. Every property has a getter and a setter, so Jackson can read it back
 * and BeanUtils can copy it.
 */
public class JsonObject {

    public static final JsonObject SUCCESS = new JsonObject();

    public static final JsonObject FAIL = new JsonObject(null, -1, null);

    private int code;

    private String message;

    private Object data;

    public JsonObject() {
    }

    public JsonObject(Object data) {
        this.data = data;
    }

    public JsonObject(Object data, int code, String message) {
        this.data = data;
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
