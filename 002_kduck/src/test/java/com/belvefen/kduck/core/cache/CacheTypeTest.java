/*
 * Checks that the bean qualified "cache" follows kduck.cache-type. The outer test uses the shared
 * context and expects MapCache. The nested class boots its own context with the redis type and
 * expects RedisCache. Both store an entry with a one-second lifetime, wait past it, then call
 * clearExpired and expect the store to be empty.
 */
package com.belvefen.kduck.core.cache;

import com.belvefen.kduck.SignInTestSupport;
import com.belvefen.kduck.core.cache.impl.MapCache;
import com.belvefen.kduck.core.cache.impl.RedisCache;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The "cache" bean chosen by kduck.cache-type.
 */
class CacheTypeTest extends SignInTestSupport {

    @Autowired
    @Qualifier("cache")
    private KCache cache;

    @Test
    void mapCache() throws Exception {
        assertThat(cache).isInstanceOf(MapCache.class);
        cache.put("k", "v", TimeUnit.SECONDS, 1L);
        assertThat(cache.get("k")).isEqualTo("v");
        // 1100 ms is just past the one-second lifetime, so clearExpired finds "k" expired and the
        // size falls to zero.
        Thread.sleep(1100);
        cache.clearExpired();
        assertThat(cache.size()).isZero();
    }

    /** Needs a Redis server on 127.0.0.1:6379 (.ci/run starts Debian's redis-server). */
    @Nested
    @SpringBootTest(properties = {"kduck.cache-type=redis", "management.health.redis.enabled=true"})
    class Redis {

        @Autowired
        @Qualifier("cache")
        private KCache redis;

        @Test
        void redisCache() throws Exception {
            assertThat(redis).isInstanceOf(RedisCache.class);
            // Clearing first makes the size check count only the two entries put here.
            redis.clear();
            redis.put("k", "v", TimeUnit.SECONDS, 1L);
            redis.put("n", 7);
            assertThat(redis.get("k")).isEqualTo("v");
            assertThat(redis.exist("n")).isTrue();
            // "k" has a lifetime and "n" has none; both count until "n" is removed and "k"
            // expires.
            assertThat(redis.size()).isEqualTo(2);
            redis.remove("n");
            assertThat(redis.exist("n")).isFalse();
            Thread.sleep(1100);
            redis.clearExpired();
            assertThat(redis.size()).isZero();
            // An entry without a lifetime survives clearExpired, so clear is checked on its own to
            // empty the store.
            redis.put("n", 7);
            redis.clear();
            assertThat(redis.size()).isZero();
        }
    }
}
