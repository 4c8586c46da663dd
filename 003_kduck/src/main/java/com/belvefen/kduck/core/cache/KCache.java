/*
 * Declares a string-keyed cache with optional per-entry timeouts, bulk removal of expired entries
 * and a presence check.
 */
package com.belvefen.kduck.core.cache;

import java.util.concurrent.TimeUnit;

/**
 * 缓存接口
 */
public interface KCache {

    void put(String key, Object o);
    void put(String key, Object o, TimeUnit timeUnit, Long timeout);
    Object get(String key);
    void remove(String key);
    void clear();
    int size();
    void clearExpired();
    boolean exist(String key);
}
