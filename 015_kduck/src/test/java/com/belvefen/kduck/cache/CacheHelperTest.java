/*
 * Exercises the static CacheHelper API. Untyped reads hand back stored beans as plain
 * LinkedHashMaps, while typed reads rebuild ValueMap or list types. Entries can be cleared by
 * name, evicted by key under a cache name, or left to expire after a TTL in seconds.
 */
package com.belvefen.kduck.cache;

import com.belvefen.kduck.service.ValueMap;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CacheHelperTest {

    /**
     * Builds a one-entry ValueMap so cached beans can be told apart by menuId.
     */
    private static ValueMap menu(String id) {
        ValueMap menu = new ValueMap();
        menu.setValue("menuId", id);
        return menu;
    }

    @Test
    void untypedReadGivesPlainMapsClearAndTtl() throws InterruptedException {
        CacheHelper.put("menuList", Collections.singletonList(menu("m1")), 600);
        List<?> menus = (List<?>) CacheHelper.get("menuList");
        // An untyped get does not give back the stored ValueMap but a LinkedHashMap with the same
        // keys, so code that needs ValueMap methods must use a typed getter.
        assertEquals(LinkedHashMap.class, menus.get(0).getClass());
        assertEquals("m1", ((LinkedHashMap<?, ?>) menus.get(0)).get("menuId"));
        CacheHelper.clear("menuList");
        assertNull(CacheHelper.get("menuList"));

        CacheHelper.put("shortLived", "v", 1);
        assertEquals("v", CacheHelper.get("shortLived"));
        // 1100 ms is just past the one-second TTL given to put, so the second read must find the
        // entry gone.
        Thread.sleep(1100);
        assertNull(CacheHelper.get("shortLived"));
    }

    @Test
    void nullValueIsAcceptedAndReadAsAbsent() {
        // Put accepts a null value under a cache name and key, and a typed read of it returns null
        // rather than failing.
        CacheHelper.put("AUTH_USER", "u9", null, 60);
        assertNull(CacheHelper.getByCacheName("AUTH_USER", "u9", ValueMap.class));
    }

    @Test
    void typedReadsAndEvict() {
        CacheHelper.put("one", menu("m1"));
        assertEquals("m1", CacheHelper.get("one", ValueMap.class).getValueAsString("menuId"));
        CacheHelper.put("list", Collections.singletonList(menu("m2")));
        assertEquals("m2", CacheHelper.getForList("list", ValueMap.class).get(0).getValueAsString("menuId"));

        CacheHelper.put("dict", "a", Collections.singletonList("x"));
        // TTL 0 still leaves key b readable at the end, and evicting key a must not remove its
        // sibling b.
        CacheHelper.put("dict", "b", "y", 0);
        assertEquals(Collections.singletonList("x"), CacheHelper.getByCacheName("dict", "a", ArrayList.class));
        CacheHelper.evict("dict", "a");
        assertNull(CacheHelper.getByCacheName("dict", "a"));
        assertEquals("y", CacheHelper.getByCacheName("dict", "b"));
    }
}
