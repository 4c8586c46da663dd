package com.belvefen.kduck.cache;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory cache of the program. Values are kept as JSON: a read without a type gives Jackson's
 * plain forms (LinkedHashMap, ArrayList, String, Number), a typed read converts to the given class.
 * Every read returns a fresh copy. A time to live of 0 or less seconds never expires. A single-key
 * entry is held as a cache of that name, so clear(key) also removes it. Null values are accepted
 * and read back as absent.
 */
public final class CacheHelper {

    private static final String SINGLE_KEY = "";

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static final Map<String, Map<String, Entry>> CACHES = new ConcurrentHashMap<>();

    private CacheHelper() {
    }

    public static void put(String key, Object value) {
        put(key, SINGLE_KEY, value, 0);
    }

    public static void put(String key, Object value, long seconds) {
        put(key, SINGLE_KEY, value, seconds);
    }

    public static void put(String cacheName, String key, Object value) {
        put(cacheName, key, value, 0);
    }

    public static void put(String cacheName, String key, Object value, long seconds) {
        String json;
        try {
            json = MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("缓存值无法转为JSON：" + cacheName + "." + key, e);
        }
        long expiresAt = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : Long.MAX_VALUE;
        CACHES.computeIfAbsent(cacheName, k -> new ConcurrentHashMap<>()).put(key, new Entry(json, expiresAt));
    }

    public static Object get(String key) {
        return read(key, SINGLE_KEY, MAPPER.constructType(Object.class));
    }

    public static <T> T get(String key, Class<T> type) {
        return read(key, SINGLE_KEY, MAPPER.constructType(type));
    }

    public static <T> List<T> getForList(String key, Class<T> type) {
        return read(key, SINGLE_KEY, MAPPER.getTypeFactory().constructCollectionType(ArrayList.class, type));
    }

    public static Object getByCacheName(String cacheName, String key) {
        return read(cacheName, key, MAPPER.constructType(Object.class));
    }

    public static <T> T getByCacheName(String cacheName, String key, Class<T> type) {
        return read(cacheName, key, MAPPER.constructType(type));
    }

    public static void evict(String cacheName, String key) {
        Map<String, Entry> cache = CACHES.get(cacheName);
        if (cache != null) {
            cache.remove(key);
        }
    }

    public static void clear(String cacheName) {
        CACHES.remove(cacheName);
    }

    private static <T> T read(String cacheName, String key, JavaType type) {
        Map<String, Entry> cache = CACHES.get(cacheName);
        Entry entry = cache == null ? null : cache.get(key);
        if (entry == null) {
            return null;
        }
        if (entry.expiresAt <= System.currentTimeMillis()) {
            cache.remove(key, entry);
            return null;
        }
        try {
            return MAPPER.readValue(entry.json, type);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("缓存值无法转为" + type + "：" + cacheName + "." + key, e);
        }
    }

    private static final class Entry {
        private final String json;
        private final long expiresAt;

        private Entry(String json, long expiresAt) {
            this.json = json;
            this.expiresAt = expiresAt;
        }
    }
}
