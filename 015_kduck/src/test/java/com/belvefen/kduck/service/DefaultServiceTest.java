/*
 * Runs DefaultService against K_DEMO. It covers adding with generated ids, reading, updating,
 * deleting, batch inserts, paging, named QueryCreator beans, bean mapping, transaction rollback
 * and the ValueMap converters. The table is emptied before each test. Two nested components are
 * registered: a query creator resolved by class, and a writer whose transactional method must be
 * called through its Spring bean.
 */
package com.belvefen.kduck.service;

import static org.junit.jupiter.api.Assertions.*;

import com.belvefen.kduck.dao.NameFieldFilter;
import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanDefDepository;
import com.belvefen.kduck.dao.query.QueryCreator;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.*;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.NONE)
@Import({DefaultServiceTest.DemoQuery.class, DefaultServiceTest.DemoWriter.class})
class DefaultServiceTest {

    @Autowired DefaultService service;
    @Autowired DemoWriter writer;
    @Autowired JdbcTemplate jdbc;

    // Has the map constructor listForBean needs, passed as DemoRow::new.
    public static class DemoRow extends ValueMap {
        public DemoRow(Map<String, Object> map) {
            super(map);
        }
    }

    @Component
    public static class DemoQuery implements QueryCreator {
        @Override
        public QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository depository) {
            SelectBuilder builder = new SelectBuilder(depository.getEntityDef("K_DEMO"), paramMap);
            // Filters by demoName and sorts by ORDER_NUM. With a null param map the filter drops
            // out, so every row is returned.
            builder.where("DEMO_NAME", ConditionBuilder.ConditionType.EQUALS, "demoName").orderBy().asc("ORDER_NUM");
            return builder.build();
        }
    }

    @Component
    public static class DemoWriter {
        @Autowired DefaultService service;

        /**
         * The transaction only applies because the test calls this through the injected bean. The
         * exception thrown after both adds must undo both inserts.
         */
        @Transactional
        public void addTwiceThenFail() {
            service.add("k_demo", ParamMap.create("demoName", "t1").toMap());
            service.add("k_demo", ParamMap.create("demoName", "t2").toMap());
            throw new IllegalStateException("rolled back");
        }
    }

    @BeforeEach
    void clean() {
        jdbc.update("DELETE FROM K_DEMO");
    }

    private int rows() {
        return jdbc.queryForObject("SELECT COUNT(*) FROM K_DEMO", Integer.class);
    }

    @Test
    void addGeneratesIdAndGetReadsTheRow() {
        Map<String, Object> map = ParamMap.create("demoName", "a").toMap();
        Serializable id = service.add("k_demo", map);
        // add returns a 19-digit id and also writes it into the caller's map under demoId.
        assertEquals(19, id.toString().length());
        assertEquals(id, map.get("demoId"));
        ValueMap row = service.get("k_demo", id);
        assertEquals(id, row.get("demoId"));
        assertEquals("a", row.get("demoName"));
        // get returns every column, with null ones present as keys.
        assertTrue(row.containsKey("orderNum") && row.get("orderNum") == null);
    }

    @Test
    void updateThenDelete() {
        Serializable id = service.add("k_demo", ParamMap.create("demoName", "a").toMap());
        // Only the given columns change, so demoName stays 'a'.
        service.update("k_demo", ParamMap.create("demoId", id).set("orderNum", 5).toMap());
        ValueMap row = service.get("k_demo", id);
        assertEquals(5, row.getValueAsInt("orderNum"));
        assertEquals("a", row.getValueAsString("demoName"));
        service.delete("k_demo", new String[]{id.toString()});
        assertNull(service.get("k_demo", id));
    }

    @Test
    void listOnePage() {
        List<Map<String, Object>> maps = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            maps.add(ParamMap.create("orderNum", i).toMap());
        }
        service.batchAdd("k_demo", maps);
        Page page = new Page();
        // With 25 rows, page 2 returns numbers 11 to 20, so pages hold ten rows and count from 1.
        // list also fills count, and maxPage becomes 3 (25 rows over pages of 10).
        page.setCurrentPage(2);
        ValueMapList list = service.list(orderByNum(), page);
        assertEquals(Arrays.asList(11, 12, 13, 14, 15, 16, 17, 18, 19, 20),
                list.stream().map(r -> r.getValueAsInteger("orderNum")).collect(Collectors.toList()));
        assertEquals(25, page.getCount());
        assertEquals(3, page.getMaxPage());
    }

    private QuerySupport orderByNum() {
        SelectBuilder builder = new SelectBuilder(service.getEntityDef("k_demo"));
        builder.orderBy().asc("ORDER_NUM");
        return builder.build();
    }

    @Test
    void queryCreatorBeanToBeans() {
        service.add("k_demo", ParamMap.create("demoName", "x").set("orderNum", 2).toMap());
        service.add("k_demo", ParamMap.create("demoName", "y").set("orderNum", 1).toMap());
        List<DemoRow> beans = service.listForBean(service.getQuery(DemoQuery.class, null), DemoRow::new);
        assertEquals(Arrays.asList("y", "x"), beans.stream().map(b -> b.getValueAsString("demoName")).collect(Collectors.toList()));
    }

    @Test
    void transactionRollsBackBothAdds() {
        assertThrows(IllegalStateException.class, writer::addTwiceThenFail);
        assertEquals(0, rows());
    }

    @Test
    void addIgnoresKeysThatAreNoColumn() {
        // dictCode has no matching column, so the insert skips it and the row lacks it.
        Serializable id = service.add("k_demo", ParamMap.create("demoName", "b").set("dictCode", "x").toMap());
        ValueMap row = service.get("k_demo", id);
        assertEquals("b", row.get("demoName"));
        assertFalse(row.containsKey("dictCode"));
    }

    @Test
    void valueMapGetters() {
        // BigDecimal 3 and "3.0" both convert to 3. A Timestamp prints as yyyy-MM-dd HH:mm:ss, and
        // a one-element array reads as its element. 1 and "yes" are true, 0L is false, and a
        // date-only string reads as midnight.
        ValueMap m = new ValueMap(ParamMap.create("dec", new BigDecimal("3")).set("str", "3.0").set("ts", Timestamp.valueOf("2021-02-03 04:05:06"))
                .set("one", 1).set("zero", 0L).set("yes", "yes").set("arr", new String[]{"1", "2"}).set("csv", "1,2")
                .set("single", new String[]{"v"}).set("day", "2021-02-03").toMap());
        assertEquals(Integer.valueOf(3), m.getValueAsInteger("dec"));
        assertEquals(Integer.valueOf(3), m.getValueAsInteger("str"));
        assertEquals(Long.valueOf(3), m.getValueAsLong("dec"));
        assertEquals(Double.valueOf(3), m.getValueAsDouble("str"));
        assertEquals("2021-02-03 04:05:06", m.getValueAsString("ts"));
        assertEquals("v", m.getValueAsString("single"));
        assertEquals(Boolean.TRUE, m.getValueAsBoolean("one"));
        assertEquals(Boolean.FALSE, m.getValueAsBoolean("zero"));
        assertEquals(Boolean.TRUE, m.getValueAsBoolean("yes"));
        assertEquals(Timestamp.valueOf("2021-02-03 00:00:00").getTime(), m.getValueAsDate("day").getTime());
        assertEquals(m.getValueAsDate("ts"), m.get("ts"));
        // Array elements are converted to the asked type, while a plain string is split at commas.
        Integer[] ints = (Integer[]) m.getValueAsArray("arr", Integer.class);
        assertArrayEquals(new Integer[]{1, 2}, ints);
        String[] strings = (String[]) m.getValueAsArray("csv", String.class);
        assertArrayEquals(new String[]{"1", "2"}, strings);
        // Absent keys give null from every object-returning getter, but 0 from getValueAsInt.
        assertNull(m.getValueAsString("absent"));
        assertNull(m.getValueAsInteger("absent"));
        assertNull(m.getValueAsBoolean("absent"));
        assertNull(m.getValueAsDate("absent"));
        assertNull(m.getValueAsArray("absent", String.class));
        assertEquals(0, m.getValueAsInt("absent"));
    }

    @SuppressWarnings("unchecked")
    @Test
    void writesAndReads() {
        // batchAdd with shared values writes the ids back into every map
        Map<String, Object>[] maps = new Map[]{ParamMap.create("orderNum", 1).toMap(), ParamMap.create("orderNum", 2).toMap()};
        // The shared map's demoName goes into every inserted row, and each map receives its own
        // distinct id.
        service.batchAdd("k_demo", maps, ParamMap.create("demoName", "shared").toMap());
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM K_DEMO WHERE DEMO_NAME = 'shared'", Integer.class));
        assertNotNull(maps[0].get("demoId"));
        assertNotEquals(maps[0].get("demoId"), maps[1].get("demoId"));
        // update by attribute
        service.update("k_demo", "orderNum", ParamMap.create("orderNum", 2).set("demoName", "two").toMap());
        // Update keyed by orderNum changes only the row whose ORDER_NUM is 2, and get by the same
        // attribute reads it back.
        assertEquals("two", service.get("k_demo", "orderNum", 2, null).get("demoName"));
        // delete with an empty array does nothing; unknown id gives null
        service.delete("k_demo", new Serializable[0]);
        assertEquals(2, rows());
        assertNull(service.get("k_demo", "no-such-id"));
        // update without the pk is refused
        assertThrows(IllegalArgumentException.class, () -> service.update("k_demo", ParamMap.create("demoName", "z").toMap()));
        // NameFieldFilter keeps only its attributes
        List<DemoRow> filtered = service.listForBean(orderByNum(), null, new NameFieldFilter(new String[]{"demoName"}), DemoRow::new);
        assertEquals(Collections.singleton("demoName"), filtered.get(0).keySet());
        // count and exist on an empty table
        jdbc.update("DELETE FROM K_DEMO");
        // count and exist still work on an empty table, giving 0 and false.
        assertEquals(0, service.count(orderByNum()));
        assertFalse(service.exist(orderByNum()));
    }
}
