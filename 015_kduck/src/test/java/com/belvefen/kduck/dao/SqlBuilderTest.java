/*
 * Runs the SQL builders against the embedded K_DEMO and K_DEMO_ITEM tables. Each test starts from
 * the same four demo rows and three item rows. It builds a query from an entity definition or a
 * SQL template plus a parameter map, checks the generated SQL text where it matters, and executes
 * it through DefaultService to compare the returned ids or names. The field def is reloaded before
 * every test, and the select helper sorts by DEMO_ID so results compare as ordered lists.
 */
package com.belvefen.kduck.dao;

import static com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder.ConditionType.*;
import static org.junit.jupiter.api.Assertions.*;

import com.belvefen.kduck.dao.definition.BeanDefDepository;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.definition.BeanFieldDef;
import com.belvefen.kduck.dao.id.IdGenerator;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder.LogicType;
import com.belvefen.kduck.dao.sqlbuilder.DeleteBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.UpdateBuilder;
import com.belvefen.kduck.dao.sqlbuilder.template.update.impl.FieldIncrease;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.utils.BeanDefUtils;

import java.util.*;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.NONE)
class SqlBuilderTest {

    @Autowired BeanDefDepository depository;
    @Autowired IdGenerator idGenerator;
    @Autowired DefaultService service;
    @Autowired JdbcTemplate jdbc;
    /**
     * Definition of K_DEMO, looked up again in rows() before each test.
     */
    BeanEntityDef def;

    @BeforeEach
    void rows() {
        // Items are cleared before demos, since item rows refer to demos through DEMO_REF.
        jdbc.update("DELETE FROM K_DEMO_ITEM");
        jdbc.update("DELETE FROM K_DEMO");
        // Demo rows: id 1 'ab' with EXT null, 2 'abc' with EXT '', 3 'xab' with 'x', 4 'zz' with
        // 'y'; ORDER_NUM equals the id. Items i1 and i2 belong to demo 1, i3 to demo 3.
        jdbc.update("INSERT INTO K_DEMO VALUES ('1','ab',NULL,1),('2','abc','',2),('3','xab','x',3),('4','zz','y',4)");
        jdbc.update("INSERT INTO K_DEMO_ITEM VALUES ('i1','1','one'),('i2','1','two'),('i3','3','two')");
        def = depository.getEntityDef("k_demo");
    }

    /**
     * Runs the query and returns the demoId column in row order.
     */
    private List<Object> ids(QuerySupport q) {
        return service.list(q).getValueList("demoId");
    }

    @Test
    void entityDefinitions() {
        // Lookup ignores case and returns the same cached definition instance.
        assertSame(def, depository.getEntityDef("K_DEMO"));
        // Attribute names are camel-cased columns in column order, e.g. EXT_ABBREVIATION_1 becomes
        // extAbbreviation1.
        assertEquals(Arrays.asList("demoId", "demoName", "extAbbreviation1", "orderNum"),
                def.getFieldList().stream().map(BeanFieldDef::getAttrName).collect(Collectors.toList()));
        assertEquals("demoId", def.getPkFieldDef().getAttrName());
        // A definition without a primary key yields null here instead of throwing.
        assertNull(depository.getEntityDef("v_demo").getPkFieldDef());
        // An unknown table fails fast, and the message names the table asked for.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> depository.getEntityDef("k_none"));
        assertTrue(e.getMessage().contains("k_none"));
    }

    @Test
    void idsAreIncreasing19DigitLongs() {
        long last = 0;
        Set<Object> seen = new HashSet<>();
        for (int i = 0; i < 1000; i++) {
            Long id = (Long) idGenerator.nextId();
            // Each id must exceed the previous one, be unseen, and have exactly 19 digits.
            assertTrue(id > last && seen.add(id) && id.toString().length() == 19);
            last = id;
        }
    }

    @Test
    void selectLeavesOutEmptyConditions() {
        // Only demoName is supplied, so the ORDER_NUM condition must be left out of the SQL
        // entirely.
        Map<String, Object> params = ParamMap.create("demoName", "ab").toMap();
        SelectBuilder builder = new SelectBuilder(def, params);
        builder.where().and("DEMO_NAME", CONTAINS, "demoName").and("ORDER_NUM", EQUALS, "orderNum")
                .orderBy().asc("ORDER_NUM");
        QuerySupport q = builder.build();
        assertTrue(q.getSql().endsWith(" FROM K_DEMO WHERE DEMO_NAME LIKE #{demoName} ORDER BY ORDER_NUM ASC"), q.getSql());
        // CONTAINS wraps the value as %ab% in the query's own param map. 'ab' matches ab, abc and
        // xab, giving ids 1, 2, 3.
        assertEquals("%ab%", q.getParamMap().get("demoName"));
        assertEquals(Arrays.asList("1", "2", "3"), ids(q));
        // The caller's map keeps its original value, so the builder does not write the wildcards
        // back into it.
        assertEquals(Collections.singletonMap("demoName", "ab"), params);
    }

    @Test
    void updateWithFieldIncrease() {
        Map<String, Object> params = ParamMap.create("orderNum", 3).toMap();
        // FieldIncrease makes the SET clause add 1 to ORDER_NUM rather than binding a value.
        UpdateBuilder builder = new UpdateBuilder(def, params, new FieldIncrease("orderNum"));
        builder.where("ORDER_NUM", GREATER_OR_EQUALS, "orderNum");
        QuerySupport q = builder.build();
        assertEquals("UPDATE K_DEMO SET ORDER_NUM = ORDER_NUM + 1 WHERE ORDER_NUM >= #{orderNum}", q.getSql());
        // ORDER_NUM >= 3 hits rows 3 and 4, so the first count is 2 and their numbers become 4 and
        // 5.
        assertEquals(2, service.executeUpdate(q)[0]);
        assertEquals(Arrays.asList(1, 2, 4, 5), jdbc.queryForList("SELECT ORDER_NUM FROM K_DEMO ORDER BY ORDER_NUM", Integer.class));
    }

    @Test
    void dynamicOrderAcceptsOnlyAscOrDesc() {
        // "ASC" and "desc" are both accepted regardless of case, while any other word drops ORDER
        // BY altogether instead of reaching the SQL.
        for (String sort : new String[]{"ASC", "desc", "sideways"}) {
            SelectBuilder builder = new SelectBuilder(def, ParamMap.create("nameSort", sort).toMap());
            builder.where().orderByDynamic().mapping("DEMO_NAME", "nameSort");
            QuerySupport q = builder.build();
            if (sort.equals("sideways")) {
                assertFalse(q.getSql().contains("ORDER BY"));
            } else {
                List<Object> names = service.list(q).getValueList("demoName");
                assertEquals(sort.equals("ASC") ? Arrays.asList("ab", "abc", "xab", "zz") : Arrays.asList("zz", "xab", "abc", "ab"), names);
            }
        }
    }

    private List<Object> select(Map<String, Object> p, Consumer<SelectConditionBuilder> where) {
        // Applies the given conditions, then sorts by DEMO_ID so the id lists compare in a fixed
        // order.
        SelectBuilder builder = new SelectBuilder(def, p);
        where.accept(builder.where());
        builder.orderBy().asc("DEMO_ID");
        return ids(builder.build());
    }

    @Test
    void conditionTypes() {
        // An array and a List are both accepted for IN. The null under "none" makes any condition
        // on it drop out.
        Map<String, Object> p = ParamMap.create("ids", new String[]{"1", "3"}).set("idList", Arrays.asList("2", "4"))
                .set("prefix", "ab").set("ref", "1").set("none", null).toMap();
        assertEquals(Arrays.asList("1", "3"), select(p, w -> w.and("DEMO_ID", IN, "ids")));
        assertEquals(Arrays.asList("2", "4"), select(p, w -> w.and("DEMO_ID", IN, "idList")));
        assertEquals(Arrays.asList("1", "2"), select(p, w -> w.and("DEMO_NAME", BEGIN_WITH, "prefix")));
        // IS_EMPTY matches both the NULL of row 1 and the '' of row 2.
        assertEquals(Arrays.asList("1", "2"), select(p, w -> w.and("EXT_ABBREVIATION_1", IS_EMPTY)));
        // IS_NOT_NULL keeps 2, 3 and 4 ('' is not null), and NOT_EQUALS "1" changes nothing more.
        // Both ORDER_NUM conditions drop out because "none" is null.
        assertEquals(Arrays.asList("2", "3", "4"), select(p, w -> w.and("EXT_ABBREVIATION_1", IS_NOT_NULL).and("DEMO_ID", NOT_EQUALS, "ref")
                .and("ORDER_NUM", GREATER, "none").and("ORDER_NUM", LESS_OR_EQUALS, "none")));
        BeanEntityDef itemDef = depository.getEntityDef("K_DEMO_ITEM");
        SelectBuilder sub = new SelectBuilder(itemDef, p);
        // The subquery selects only DEMO_REF so it can serve as the right side of NOT IN.
        sub.bindFields("", BeanDefUtils.includeField(itemDef.getFieldList(), "demoRef"));
        sub.where("ITEM_NAME", EQUALS, "itemName");
        // itemName is added after the condition was declared but before sub.build() runs inside
        // the lambda. Items named 'two' refer to demos 1 and 3, so NOT IN leaves 2 and 4.
        p.put("itemName", "two");
        assertEquals(Arrays.asList("2", "4"), select(p, w -> w.and("DEMO_ID", NOT_IN, sub.build())));
        // an empty collection or blank value leaves the condition out
        p.put("idList", Collections.emptyList());
        p.put("prefix", " ");
        // With both conditions dropped, all four rows come back.
        assertEquals(4, select(p, w -> w.and("DEMO_ID", IN, "idList").and("DEMO_NAME", BEGIN_WITH, "prefix")).size());
    }

    @Test
    void groupsAndRequiredConditions() {
        Map<String, Object> p = ParamMap.create("a", "1").set("b", "2").set("c", "zz").toMap();
        // Group one gives ids 1 or 2, and the OR group adds name 'zz' (id 4). The third group's
        // parameters are all missing, so the whole group vanishes, leaving 1, 2, 4.
        assertEquals(Arrays.asList("1", "2", "4"), select(p, w -> w.groupBegin("DEMO_ID", EQUALS, "a").or("DEMO_ID", EQUALS, "b").groupEnd()
                .groupBegin(LogicType.OR, "DEMO_NAME", EQUALS, "c").groupEnd()
                .groupBegin("DEMO_NAME", EQUALS, "missing").or("DEMO_ID", IN, "missing").groupEnd()));
        SelectBuilder empty = new SelectBuilder(def, p);
        empty.where().groupBegin("DEMO_NAME", EQUALS, "missing").groupEnd();
        // A group whose every condition drops out must not leave a bare WHERE behind.
        assertFalse(empty.build().getSql().contains("WHERE"));
        // The trailing true keeps the condition even though its value is missing, so no row
        // matches.
        assertEquals(Collections.emptyList(), select(p, w -> w.and("DEMO_NAME", EQUALS, "missing", true)));
    }

    @Test
    void templateJoinsAndAggregate() {
        Map<String, Object> p = ParamMap.create("name", "two").set("demoName", "xab").toMap();
        BeanEntityDef itemDef = depository.getEntityDef("K_DEMO_ITEM");
        // {*} is replaced by the fields bound below, each under its alias: only demoName from d
        // and every item field from i.
        SelectBuilder template = new SelectBuilder("SELECT {*} FROM K_DEMO d, K_DEMO_ITEM i WHERE d.DEMO_ID = i.DEMO_REF", p);
        template.bindFields("d", BeanDefUtils.includeField(def.getFieldList(), "demoName"));
        template.bindFields("i", itemDef.getFieldList());
        // The template already holds its own WHERE, and where(false) is the form used to add to
        // it. Items named 'two' are i2 (demo 'ab') and i3 (demo 'xab').
        template.where(false).and("i.ITEM_NAME", EQUALS, "name").orderBy().asc("i.ITEM_ID");
        ValueMapRows rows = new ValueMapRows(service.list(template.build()));
        assertEquals("ab,xab", rows.join("demoName"));
        assertEquals("i2,i3", rows.join("itemId"));

        SelectBuilder join = new SelectBuilder(p);
        join.bindFields("d", BeanDefUtils.includeField(def.getFieldList(), "demoId"));
        join.bindFields("i", BeanDefUtils.includeField(itemDef.getFieldList(), "itemId", "itemName"));
        // "demoId:demoRef" pairs attributes of the two definitions, giving d.DEMO_ID = i.DEMO_REF.
        // The extra ON condition keeps unmatched demos, with null item columns.
        join.from("d", def).leftJoinOn("i", itemDef, "demoId:demoRef").andOn("i.ITEM_NAME", EQUALS, "name")
                .where().orderBy().asc("d.DEMO_ID");
        QuerySupport q = join.build();
        assertTrue(q.getSql().contains(" FROM K_DEMO d LEFT JOIN K_DEMO_ITEM i ON d.DEMO_ID = i.DEMO_REF AND i.ITEM_NAME = #{name}"), q.getSql());
        rows = new ValueMapRows(service.list(q));
        assertEquals("1,2,3,4", rows.join("demoId"));
        // Demo 1 joins i2 and demo 3 joins i3; demos 2 and 4 have no item named 'two'.
        assertEquals("i2,null,i3,null", rows.join("itemId"));

        SelectBuilder aggregate = new SelectBuilder(p);
        aggregate.bindFields("", BeanDefUtils.includeField(itemDef.getFieldList(), "itemName"));
        // The COUNT_DISTINCT column is returned as demoRefCount.
        aggregate.bindAggregate("DEMO_REF", SelectBuilder.AggregateType.COUNT_DISTINCT);
        aggregate.from("", itemDef).where().groupBy(new String[]{"ITEM_NAME"}).orderBy().asc("ITEM_NAME");
        rows = new ValueMapRows(service.list(aggregate.build()));
        // Grouped by name, 'one' has demo 1 only, giving 1, and 'two' has demos 1 and 3, giving 2.
        assertEquals("1,2", rows.join("demoRefCount"));
    }

    @Test
    void updateAndDeleteNeedACondition() {
        Map<String, Object> p = ParamMap.create("demoName", "n").set("missing", null).toMap();
        UpdateBuilder update = new UpdateBuilder(def, p);
        update.where("DEMO_ID", EQUALS, "missing");
        // With its only condition dropped for a null value, build refuses rather than updating
        // every row.
        assertThrows(IllegalStateException.class, update::build);
        DeleteBuilder delete = new DeleteBuilder(def, p);
        delete.where("DEMO_ID", EQUALS, "missing");
        assertThrows(IllegalStateException.class, delete::build);
        // Building must not add keys to or remove keys from the caller's map.
        assertEquals(2, p.size());
        assertNull(p.get("missing"));
    }

    /** Joins a column of the rows in order, nulls as "null". */
    static class ValueMapRows {
        final List<? extends Map<String, Object>> rows;

        ValueMapRows(List<? extends Map<String, Object>> rows) {
            this.rows = rows;
        }

        String join(String attr) {
            return rows.stream().map(r -> String.valueOf(r.get(attr))).collect(Collectors.joining(","));
        }
    }
}
