/*
 * Stores cache entries in Redis through Spring's StringRedisTemplate. Each value is written as a
 * JSON string by one shared ObjectMapper under PREFIX plus the caller's key, so clear and size can
 * find every entry with one pattern. Reads parse the JSON back as a plain Object, so a stored bean
 * comes back as Jackson's default types (maps, lists, strings, numbers) rather than its own class.
 */
package com.belvefen.kduck.core.cache.impl;

import com.belvefen.kduck.core.cache.KCache;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Redis 缓存：值存为 JSON，键都在同一前缀下，过期由 Redis 负责
 */
public class RedisCache implements KCache {

    /**
     * Every key is written and read with this prefix, so the "*" pattern in clear and size matches
     * only this cache's entries.
     */
    private static final String PREFIX = "kduck:cache:";

    private final ObjectMapper objectMapper = new ObjectMapper();

    @Autowired
    private StringRedisTemplate redisTemplate;

    @Override
    public void put(String key, Object o) {
        redisTemplate.opsForValue().set(PREFIX + key, toJson(o));
    }

    @Override
    public void put(String key, Object o, TimeUnit timeUnit, Long timeout) {
        // Redis drops the key once timeout units have passed, e.g. (SECONDS, 30L) keeps it for 30
        // seconds; timeout must not be null because it is unboxed to long.
        redisTemplate.opsForValue().set(PREFIX + key, toJson(o), timeout, timeUnit);
    }

    @Override
    public Object get(String key) {
        String json = redisTemplate.opsForValue().get(PREFIX + key);
        // A null reply means the key is absent or has already expired.
        if (json == null) {
            return null;
        }
        try {
            return objectMapper.readValue(json, Object.class);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("缓存值无法读取：" + key, e);
        }
    }

    @Override
    public void remove(String key) {
        redisTemplate.delete(PREFIX + key);
    }

    @Override
    public void clear() {
        // KEYS matches the glob against the whole keyspace, so the cost grows with the total
        // number of keys in Redis, not just this cache's.
        Set<String> keys = redisTemplate.keys(PREFIX + "*");
        if (keys != null && !keys.isEmpty()) {
            redisTemplate.delete(keys);
        }
    }

    @Override
    public int size() {
        // Counts only the prefixed keys that exist at this moment; an entry that has expired is no
        // longer counted.
        Set<String> keys = redisTemplate.keys(PREFIX + "*");
        return keys == null ? 0 : keys.size();
    }

    /**
     * Redis drops expired keys itself.
     */
    @Override
    public void clearExpired() {
    }

    @Override
    public boolean exist(String key) {
        // hasKey returns a Boolean that can be null, and this comparison maps null to false.
        return Boolean.TRUE.equals(redisTemplate.hasKey(PREFIX + key));
    }

    /**
     * Serialization failures surface as IllegalArgumentException on put, while parse failures
     * surface as IllegalStateException on get.
     */
    private String toJson(Object o) {
        try {
            return objectMapper.writeValueAsString(o);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("缓存值无法存为 JSON", e);
        }
    }
}
