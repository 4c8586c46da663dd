/*
 * Converts between JSON text and Java objects with Jackson. It reads a string, a file or a stream
 * into a single object or a typed list, and writes any object to a JSON string. Every public
 * method gets its own mapper from getDefault, so calls share no mapper state and each call pays
 * the mapper's setup cost.
 */
package com.belvefen.kduck.base.core.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 描述：封装ObjectMapper方法，实现基本的JSON字符串与实体之间的转换
 */
public final class JsonUtils {

    /**
     * Returns a new mapper on each call, so a caller may reconfigure it without affecting other
     * calls. JSON properties with no matching Java property are skipped instead of failing. An
     * empty string is not accepted in place of an object.
     */
    public static ObjectMapper getDefault(){
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, false);
        return objectMapper;
    }

    public static String writeValueAsString(Object entity) throws IOException {
        ObjectMapper objectMapper = getDefault();
        return objectMapper.writeValueAsString(entity);
     }

    public static <T> T readJson(String json, Class<T> entityClass) throws IOException {
        ObjectMapper objectMapper = getDefault();
        return objectMapper.readValue(json, entityClass);
    }

    public static <T> T readJson(File jsonFile, Class<T> entityClass) throws IOException {
        ObjectMapper objectMapper = getDefault();
        // Opens a FileInputStream on the file. A missing file fails with FileNotFoundException,
        // which is an IOException and so fits the declared throws clause.
        return objectMapper.readValue(new FileInputStream(jsonFile), entityClass);
    }

    public static <T> T readJson(InputStream is, Class<T> entityClass) throws IOException {
        ObjectMapper objectMapper = getDefault();
        // Under Jackson's default AUTO_CLOSE_SOURCE setting, readValue closes the stream once it
        // has read the value.
        return objectMapper.readValue(is, entityClass);
    }

    /**
     * The element class is passed, since a type variable alone gives Jackson no type and every
     * element would come back as a map.
     */
    public static <T> List<T> readJsonList(String json, Class<T> entityClass) throws IOException {
        ObjectMapper objectMapper = getDefault();
        return objectMapper.readValue(json, objectMapper.getTypeFactory().constructCollectionType(List.class, entityClass));
    }

    public static <T> List<T> readJsonList(File jsonFile, Class<T> entityClass) throws IOException {
        ObjectMapper objectMapper = getDefault();
        // Same list type construction as the string variant, read from a FileInputStream opened on
        // the file.
        return objectMapper.readValue(new FileInputStream(jsonFile), objectMapper.getTypeFactory().constructCollectionType(List.class, entityClass));
    }

    public static <T> List<T> readJsonList(InputStream is, Class<T> entityClass) throws IOException {
        ObjectMapper objectMapper = getDefault();
        return objectMapper.readValue(is, objectMapper.getTypeFactory().constructCollectionType(List.class, entityClass));
    }
}
