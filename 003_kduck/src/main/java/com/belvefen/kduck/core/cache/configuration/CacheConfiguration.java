/*
 * Registers one KCache bean named cache, picking the in-memory map implementation or the Redis one
 * from the kduck.cache-type property.
 */
package com.belvefen.kduck.core.cache.configuration;

import com.belvefen.kduck.core.cache.KCache;
import com.belvefen.kduck.core.cache.impl.MapCache;
import com.belvefen.kduck.core.cache.impl.RedisCache;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class CacheConfiguration {

    /**
     * If cache-type is missing or is neither map nor redis, neither method runs and no cache bean
     * exists.
     */
    @ConditionalOnProperty(prefix = "kduck", name = "cache-type", havingValue = "map")
    @Bean("cache")
    public KCache cache(){
        return new MapCache();
    }

    @ConditionalOnProperty(prefix = "kduck", name = "cache-type", havingValue = "redis")
    @Bean("cache")
    public KCache redisCache(){
        return new RedisCache();
    }
}
