package com.belvefen.kduck.web.exception;

/**
 * A checked failure that a controller turns into a JsonObject body:
 * new JsonObject(e.getData(), e.getCode(), e.getMessage()).
 */
public class JsonException extends Exception {

    public JsonException(String message) {
        super(message);
    }

    public int getCode() {
        return -1;
    }

    public Object getData() {
        return null;
    }
}
