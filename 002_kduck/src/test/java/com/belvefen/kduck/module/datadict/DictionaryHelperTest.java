/*
 * Exercises DictionaryHelper's cache over the k_dictionary_item table. Items are read once into a
 * named cache and served from there until an evict call, so the tests change rows directly with
 * JdbcTemplate to tell cached data from fresh data. Nothing here is transactional, so the
 * @AfterEach restore writes the seeded name back and evicts both dictionaries, which puts later
 * tests back on seed data.
 */
package com.belvefen.kduck.module.datadict;

import com.belvefen.kduck.cache.CacheHelper;
import com.belvefen.kduck.module.datadict.cache.DictionaryHelper;
import com.belvefen.kduck.module.datadict.cache.DictionaryItemCacheBean;
import com.belvefen.kduck.module.datadict.service.DictionaryItem;
import com.belvefen.kduck.module.datadict.service.DictionaryItemService;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The old dictionary (k_dictionary, seeded orgType/orgNature) and its cache, on the booted program.
 */
@SpringBootTest
@AutoConfigureMockMvc
class DictionaryHelperTest {

    @Autowired
    private DictionaryHelper helper;
    @Autowired
    private DictionaryItemService itemService;
    @Autowired
    private JdbcTemplate jdbc;

    @AfterEach
    void restore() {
        // Needed because rename commits immediately, and checkEvict leaves time-stamped names
        // behind.
        rename("orgType_dept", "部门");
        helper.evictCache("orgType");
        helper.evictCache("orgNature");
    }

    private void rename(String itemId, String name) {
        jdbc.update("UPDATE k_dictionary_item SET ITEM_NAME = ? WHERE ITEM_ID = ?", name, itemId);
    }

    private List<String> names(String dictCode) {
        return helper.getDictionaryItems(dictCode).stream().map(DictionaryItemCacheBean::getItemName)
                .collect(Collectors.toList());
    }

    @Test
    void listActiveItemsInOrder() {
        // Only the dictionary code and the 1 are given; items come back in the order 单位, 部门 and
        // carry their dictionary's id.
        List<DictionaryItem> items = itemService.listDictionaryItem(null, "orgType", null, null, 1, null);
        assertEquals("单位,部门", items.stream().map(DictionaryItem::getItemName).collect(Collectors.joining(",")));
        assertEquals("dict_orgType", items.get(0).getDictId());
    }

    @Test
    void itemsComeFromCacheUntilEvicted() {
        List<DictionaryItemCacheBean> items = helper.getDictionaryItems("orgType");
        assertEquals("1", items.get(0).getItemCode());
        assertEquals("1", items.get(0).getItemValue());
        // The rename happens after the first read has filled the cache, so the old name is still
        // seen until evictCache drops the entry.
        rename("orgType_dept", "部门X");
        assertEquals("[单位, 部门]", names("orgType").toString());
        helper.evictCache("orgType");
        assertEquals("[单位, 部门X]", names("orgType").toString());
    }

    @Test
    void singleItemByCodeAndName() {
        assertEquals("部门", helper.getDictionaryItem("orgType", "2").getItemName());
        assertEquals("1", helper.getDictionaryItemByName("orgType", "单位").getItemCode());
        // An unknown item code or name yields null rather than an exception.
        assertNull(helper.getDictionaryItem("orgType", "9"));
        assertNull(helper.getDictionaryItemByName("orgType", "无此项"));
        // buildCache returns the three orgNature items and also stores them, which the direct
        // CacheHelper lookup confirms.
        assertEquals(3, helper.buildCache("orgNature").size());
        assertNotNull(CacheHelper.getByCacheName(DictionaryHelper.DICTIONARY_CACHE_NAME, "orgNature"));
    }

    @Test
    void evictByDictIdAndByItemId() {
        // Evicting by the dictionary's id and by the id of one of its items must each drop the
        // cached orgType list.
        checkEvict(h -> h.evictCacheByDictId("dict_orgType"));
        checkEvict(h -> h.evictCacheByDictItemId("orgType_unit"));
    }

    private void checkEvict(Consumer<DictionaryHelper> evict) {
        // Fills the cache first, so the check can only pass if the evict call really removes the
        // entry.
        names("orgType");
        // System.nanoTime makes each call write a new name, so a list cached during the first call
        // cannot satisfy the second.
        rename("orgType_dept", "部门" + System.nanoTime());
        String current = jdbc.queryForObject("SELECT ITEM_NAME FROM k_dictionary_item WHERE ITEM_ID = 'orgType_dept'", String.class);
        evict.accept(helper);
        // Index 1 is the dept item, given the 单位, 部门 order.
        assertEquals(current, names("orgType").get(1));
    }

    @Test
    void unknownIdsAndCodes() {
        // Unknown ids are ignored without error, and an unknown code yields an empty list with
        // nothing cached under it.
        helper.evictCacheByDictId("no-such-id");
        helper.evictCacheByDictItemId("no-such-id");
        assertTrue(helper.getDictionaryItems("nosuch").isEmpty());
        assertNull(CacheHelper.getByCacheName(DictionaryHelper.DICTIONARY_CACHE_NAME, "nosuch"));
    }
}
