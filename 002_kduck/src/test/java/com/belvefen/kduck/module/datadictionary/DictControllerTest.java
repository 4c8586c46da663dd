/*
 * Drives the data dictionary endpoints under /module/dict through MockMvc and checks both the JSON
 * replies and the table rows through JdbcTemplate. addDict and addItem post a record, insist that
 * the reply's data is true, and then read the generated id back by its code. gender builds a
 * shared fixture that most tests start from: three items, two at the top level and one nested.
 * Rows written by a test are removed by clean after it, so each test starts with only the seeded
 * 'system' group.
 */
package com.belvefen.kduck.module.datadictionary;

import com.belvefen.kduck.SignInTestSupport;
import com.belvefen.kduck.module.datadictionary.service.DictDataItemService;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.NestedExceptionUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * The data dictionary REST jobs (/module/dict) on the booted program; group "system" is seeded.
 */
class DictControllerTest extends SignInTestSupport {

    /**
     * The injected instance is replaced before each test by signIn, so requests go through the
     * MockMvc that carries the token rather than the plain one.
     */
    @Autowired
    private MockMvc mvc;

    /** Every request carries a trusted client's token (the security chain). */
    @BeforeEach
    void signIn() {
        mvc = mockMvcWith(trustedToken());
    }
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private DictDataItemService itemService;

    @AfterEach
    void clean() {
        // Items go first, then dictionaries, then every group except the seeded 'system' one,
        // which addDict and the group tests need to be present.
        jdbc.update("DELETE FROM K_DICT_DATA_ITEM");
        jdbc.update("DELETE FROM K_DICT_DATA");
        jdbc.update("DELETE FROM K_DICT_GROUP WHERE DICT_GROUP_ID <> 'system'");
    }

    /**
     * Thin wrapper, so every test request uses the signed-in MockMvc built in signIn.
     */
    private ResultActions call(MockHttpServletRequestBuilder request) throws Exception {
        return mvc.perform(request);
    }

    /**
     * Returns the single String column of a one-row query; queryForObject throws if the query
     * finds no row or more than one, so callers must filter down to a unique record.
     */
    private String id(String sql, Object... args) {
        return jdbc.queryForObject(sql, String.class, args);
    }

    private String addDict(String code, String name) throws Exception {
        // Each new dictionary goes into the seeded 'system' group with openLevel 1; a reply whose
        // data is not true fails the test here rather than later at the id lookup.
        call(post("/module/dict/addDict").param("dictCode", code).param("dictName", name)
                .param("openLevel", "1").param("dictGroupId", "system")).andExpect(jsonPath("$.data").value(true));
        // Dictionary codes are unique (a second 'gender' is refused in addListAndGetDict), so this
        // lookup yields one id.
        return id("SELECT DICT_DATA_ID FROM K_DICT_DATA WHERE DICT_CODE = ?", code);
    }

    private String addItem(String dictId, String parentId, String code, String name, int canSelect) throws Exception {
        // For a top-level item the parentId passed is the dictionary id itself, as gender does;
        // canSelect 1 makes an item selectable, and 2 makes the radio and checkbox lookups report
        // it as disabled.
        call(post("/module/dict/addDictItem").param("dictDataId", dictId).param("parentId", parentId)
                .param("itemCode", code).param("itemName", name).param("canSelect", "" + canSelect))
                .andExpect(jsonPath("$.data").value(true));
        // The lookup is by dictionary and code, so the same item code can appear in another
        // dictionary without making this query ambiguous.
        return id("SELECT DICT_ITEM_ID FROM K_DICT_DATA_ITEM WHERE DICT_DATA_ID = ? AND ITEM_CODE = ?", dictId, code);
    }

    /** gender: man (男, selectable) with child boy (男孩), then woman (女, not selectable) placed first */
    private String gender() throws Exception {
        String g = addDict("gender", "性别");
        String man = addItem(g, g, "man", "男", 1);
        addItem(g, man, "boy", "男孩", 1);
        // itemTreeAndListing, outLookups and the radio lists rely on woman being index 0 and man
        // index 1 at the top level.
        addItem(g, g, "woman", "女", 2);
        return g;
    }

    @Test
    void addListAndGetDict() throws Exception {
        String g = addDict("gender", "性别");
        // A fresh dictionary reports itemTotal 0; the count rises with each added item, as
        // addUpdateAndGetItems checks.
        call(get("/module/dict/getDataDictList").param("dictGroupId", "system"))
                .andExpect(jsonPath("$.data[0].dictCode").value("gender"))
                .andExpect(jsonPath("$.data[0].itemTotal").value(0));
        call(get("/module/dict/getDictInfo").param("dictDataId", g)).andExpect(jsonPath("$.data.dictName").value("性别"));
        // Reusing an existing code is refused with code -1 and a message rather than an exception,
        // and no second row is written, which the count below confirms.
        call(post("/module/dict/addDict").param("dictCode", "gender").param("dictName", "x").param("dictGroupId", "system"))
                .andExpect(jsonPath("$.code").value(-1)).andExpect(jsonPath("$.message").value("字典编码 已存在"));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM K_DICT_DATA", Integer.class));
    }

    @Test
    void updateDictKeepsCode() throws Exception {
        String g = addDict("gender", "性别");
        // Only the name is sent; the check afterwards shows that the code is left unchanged.
        call(put("/module/dict/updateDict").param("dictDataId", g).param("dictName", "性别2"));
        call(get("/module/dict/getDictInfo").param("dictDataId", g))
                .andExpect(jsonPath("$.data.dictName").value("性别2")).andExpect(jsonPath("$.data.dictCode").value("gender"));
    }

    @Test
    void groupsAndMovingADict() throws Exception {
        // A second group inserted by SQL, so there is a target to list and move into; clean
        // removes it afterwards.
        jdbc.update("INSERT INTO K_DICT_GROUP (DICT_GROUP_ID, GROUP_NAME, ORDER_NUM, GROUP_TYPE) VALUES ('biz', '业务', 1, 2)");
        String g = addDict("gender", "性别");
        call(get("/module/dict/getGroupTree")).andExpect(jsonPath("$.data[*].id", contains("system", "biz")))
                .andExpect(jsonPath("$.data[1].level").value(1));
        // Given a dictionary id, the group list leaves out the group the dictionary is already in,
        // so only biz comes back while the dictionary still sits in system.
        call(get("/module/dict/gitDictGroupList").param("dictDataId", g)).andExpect(jsonPath("$.data[*].dictGroupId", contains("biz")));
        call(put("/module/dict/changeDictGroup").param("dictDataId", g).param("dictGroupId", "biz"));
        assertEquals("biz", id("SELECT DICT_GROUP_ID FROM K_DICT_DATA WHERE DICT_DATA_ID = ?", g));
    }

    @Test
    void addUpdateAndGetItems() throws Exception {
        String g = addDict("gender", "性别");
        String man = addItem(g, g, "man", "男", 1);
        // A top-level item, whose parent is the dictionary, reports no parentId at all, and new
        // items start with state 1.
        call(get("/module/dict/getDictItem").param("dictItemId", man))
                .andExpect(jsonPath("$.data.state").value(1)).andExpect(jsonPath("$.data.parentId").doesNotExist());
        call(get("/module/dict/getDictInfo").param("dictDataId", g)).andExpect(jsonPath("$.data.itemTotal").value(1));
        String boy = addItem(g, man, "boy", "男孩", 1);
        // itemCode 'kid' is sent too, but the reply below still shows 'boy': the update changes
        // the name and keeps the code.
        call(put("/module/dict/updateDictItem").param("dictItemId", boy).param("itemName", "男童").param("itemCode", "kid"));
        call(get("/module/dict/getDictItem").param("dictItemId", boy)).andExpect(jsonPath("$.data.parentId").value(man))
                .andExpect(jsonPath("$.data.itemName").value("男童")).andExpect(jsonPath("$.data.itemCode").value("boy"));
    }

    @Test
    void itemTreeAndListing() throws Exception {
        String g = gender();
        String man = id("SELECT DICT_ITEM_ID FROM K_DICT_DATA_ITEM WHERE ITEM_CODE = 'man'");
        // The tree has one root that stands for the dictionary itself (its id and its name), with
        // the top-level items as children and boy nested under man at children[1].
        call(get("/module/dict/getDictItemTree").param("dictDataId", g))
                .andExpect(jsonPath("$.data[0].id").value(g)).andExpect(jsonPath("$.data[0].title").value("性别"))
                .andExpect(jsonPath("$.data[0].children[*].title", contains("女", "男")))
                .andExpect(jsonPath("$.data[0].children[1].children[0].title").value("男孩"));
        // Passing the dictionary id as dictItemId lists the top-level items; passing an item id
        // lists only that item's direct children.
        call(get("/module/dict/getDictItemList").param("dictDataId", g).param("dictItemId", g))
                .andExpect(jsonPath("$.data[*].itemCode", contains("woman", "man")));
        call(get("/module/dict/getDictItemList").param("dictDataId", g).param("dictItemId", man))
                .andExpect(jsonPath("$.data[*].itemCode", contains("boy")));
    }

    @Test
    void sortMovesSourceBeforeTarget() throws Exception {
        String g = gender();
        String man = id("SELECT DICT_ITEM_ID FROM K_DICT_DATA_ITEM WHERE ITEM_CODE = 'man'");
        String woman = id("SELECT DICT_ITEM_ID FROM K_DICT_DATA_ITEM WHERE ITEM_CODE = 'woman'");
        // sourceId is moved to sit just before targetId among its siblings, turning woman, man
        // into man, woman.
        call(put("/module/dict/dictItemSort").param("sourceId", man).param("targetId", woman));
        call(get("/module/dict/getDictItemList").param("dictDataId", g).param("dictItemId", g))
                .andExpect(jsonPath("$.data[*].itemCode", contains("man", "woman")));
    }

    @Test
    void onlyDisabledItemsAreDeletedWithTheirSubtree() throws Exception {
        String g = gender();
        String man = id("SELECT DICT_ITEM_ID FROM K_DICT_DATA_ITEM WHERE ITEM_CODE = 'man'");
        // the service's RuntimeException is not caught by the controller: the request fails
        Exception failure = assertThrows(Exception.class, () -> call(delete("/module/dict/deleteDictItem").param("dictItemIds", man)));
        assertEquals("数据异常", NestedExceptionUtils.getMostSpecificCause(failure).getMessage());
        assertEquals(3, jdbc.queryForObject("SELECT COUNT(*) FROM K_DICT_DATA_ITEM", Integer.class));
        // State 0 disables the item, and only then does the delete go ahead.
        call(put("/module/dict/changeDictItemState").param("dictItemIds", man).param("state", "0"));
        // a child listed after its parent is already gone with it; the item total follows
        String boy = id("SELECT DICT_ITEM_ID FROM K_DICT_DATA_ITEM WHERE ITEM_CODE = 'boy'");
        call(delete("/module/dict/deleteDictItem").param("dictItemIds", man, boy)).andExpect(jsonPath("$.data").value(true));
        assertEquals("woman", id("SELECT ITEM_CODE FROM K_DICT_DATA_ITEM WHERE DICT_DATA_ID = ?", g));
        // ITEM_TOTAL drops from 3 to 1, counting both removed items: man and its child boy.
        assertEquals(1, jdbc.queryForObject("SELECT ITEM_TOTAL FROM K_DICT_DATA WHERE DICT_DATA_ID = ?", Integer.class, g));
    }

    @Test
    void outLookups() throws Exception {
        gender();
        // merge=true appends the code in brackets to each title, so 男 and man give 男(man); the
        // list is flat, so the nested boy appears alongside the top-level items.
        call(get("/module/dict/outGetList").param("dictCode", "gender").param("merge", "true"))
                .andExpect(jsonPath("$.data[*].itemCode", containsInAnyOrder("woman", "man", "boy")))
                .andExpect(jsonPath("$.data[?(@.itemCode == 'man')].title", contains("男(man)")));
        // With itemCode the list holds only that item's children, here boy under man; without
        // merge the title is the bare name.
        call(get("/module/dict/outGetList").param("dictCode", "gender").param("itemCode", "man"))
                .andExpect(jsonPath("$.data[*].title", contains("男孩")));
        call(get("/module/dict/outGetDictItem").param("dictCode", "gender").param("itemCode", "man"))
                .andExpect(jsonPath("$.data.itemName").value("男"));
        // The tree has no dictionary root here, and index 1 is man because woman comes first;
        // unlike outGetList, the titles carry the code without a merge parameter, while
        // data.content joins name and code with no separator.
        call(get("/module/dict/outGetTree").param("dictCode", "gender"))
                .andExpect(jsonPath("$.data[1].title").value("男(man)"))
                .andExpect(jsonPath("$.data[1].data.content").value("男man"))
                .andExpect(jsonPath("$.data[1].children[0].title").value("男孩(boy)"));
        // The radio and checkbox lists hold only the two top-level items; woman, added with
        // canSelect 2, is the disabled one, and man, added with canSelect 1, is not.
        call(get("/module/dict/outGetRadioList").param("dictCode", "gender"))
                .andExpect(jsonPath("$.data[*].disabled", contains(true, false)))
                .andExpect(jsonPath("$.data[1].data.itemCode").value("man"));
        call(get("/module/dict/outGetCheckboxList").param("dictCode", "gender"))
                .andExpect(jsonPath("$.data[*].disabledCheck", contains(true, false)));
    }

    @Test
    void outTreeOptions() throws Exception {
        gender();
        // With openLevel 1 the reply marks woman, which has no children, as not expanded and man
        // as expanded.
        call(get("/module/dict/outGetTree").param("dictCode", "gender").param("openLevel", "1"))
                .andExpect(jsonPath("$.data[*].expand", contains(false, true)));
        // displayRoot=false drops the top-level items and returns their children as roots, here
        // only boy; merge=false keeps the bare name.
        call(get("/module/dict/outGetTree").param("dictCode", "gender").param("displayRoot", "false").param("merge", "false"))
                .andExpect(jsonPath("$.data[*].title", contains("男孩")));
        // rootItemCode picks a single item as the root, even a nested one like boy, and its title
        // still carries the code.
        call(get("/module/dict/outGetRadioList").param("dictCode", "gender").param("rootItemCode", "boy"))
                .andExpect(jsonPath("$.data[*].id", hasSize(1))).andExpect(jsonPath("$.data[0].title").value("男孩(boy)"));
    }

    @Test
    void unknownCodesAndDisabledItems() throws Exception {
        // The flat list reports an unknown code as a message, while the tree and checkbox lookups
        // answer with an empty data array.
        call(get("/module/dict/outGetList").param("dictCode", "nosuch")).andExpect(jsonPath("$.message").value("dictCode不存在"));
        call(get("/module/dict/outGetTree").param("dictCode", "nosuch")).andExpect(jsonPath("$.data", hasSize(0)));
        call(get("/module/dict/outGetCheckboxList").param("dictCode", "nosuch")).andExpect(jsonPath("$.data", hasSize(0)));
        gender();
        String woman = id("SELECT DICT_ITEM_ID FROM K_DICT_DATA_ITEM WHERE ITEM_CODE = 'woman'");
        // Disabling woman removes it from the list and from the radio list, leaving man and boy in
        // the list and a single radio entry.
        call(put("/module/dict/changeDictItemState").param("dictItemIds", woman).param("state", "0"));
        call(get("/module/dict/outGetList").param("dictCode", "gender")).andExpect(jsonPath("$.data[*].itemCode", containsInAnyOrder("man", "boy")));
        call(get("/module/dict/outGetRadioList").param("dictCode", "gender")).andExpect(jsonPath("$.data[*].id", hasSize(1)));
        // a disabled item below an enabled one is dropped too, and is no root
        String boy = id("SELECT DICT_ITEM_ID FROM K_DICT_DATA_ITEM WHERE ITEM_CODE = 'boy'");
        call(put("/module/dict/changeDictItemState").param("dictItemIds", boy).param("state", "0"));
        // With woman gone, data[0] is man, which no longer shows boy as a child.
        call(get("/module/dict/outGetTree").param("dictCode", "gender")).andExpect(jsonPath("$.data[0].children", hasSize(0)));
        call(get("/module/dict/outGetRadioList").param("dictCode", "gender").param("rootItemCode", "boy")).andExpect(jsonPath("$.data", hasSize(0)));
    }

    @Test
    void serviceLookupsForOtherModules() throws Exception {
        gender();
        // Lookups by code or by name take a third argument, passed as null here; an unknown item
        // code gives null, not an exception.
        assertEquals("男", itemService.getDictDataItemByCode("gender", "man", null).getItemName());
        assertEquals("man", itemService.getDictDataItemByName("gender", "男", null).getItemCode());
        assertNull(itemService.getDictDataItemByCode("gender", "nosuch", null));
        // The list is flat and counts the nested boy too, so it holds three items.
        assertEquals(3, itemService.getDictDataItemList("gender").size());
        // Unlike the null for an unknown item, an unknown dictionary code throws, with the same
        // message the REST list reports.
        assertEquals("dictCode不存在", assertThrows(RuntimeException.class, () -> itemService.getDictDataItemList("nosuch")).getMessage());
    }

    @Test
    void deleteDictWithItems() throws Exception {
        String g = gender();
        // Deleting the dictionary also removes its items, so the sum of both counts must be zero.
        call(delete("/module/dict/deleteDict").param("dictDataIds", g)).andExpect(jsonPath("$.data").value(true));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM K_DICT_DATA", Integer.class)
                + jdbc.queryForObject("SELECT COUNT(*) FROM K_DICT_DATA_ITEM", Integer.class));
    }
}
