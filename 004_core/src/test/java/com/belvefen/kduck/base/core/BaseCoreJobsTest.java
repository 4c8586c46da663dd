/*
 * Runs the core persistence layer in a Spring context: a demo entity with a money field, an enum
 * and an ignored field is created, read, updated, listed, queried by condition and removed through
 * a manager bound to K_DEMO, then turned into a value map and back. A second test checks what that
 * conversion leaves out.
 */
package com.belvefen.kduck.base.core;

import com.belvefen.kduck.base.core.annotation.POIgnore;
import com.belvefen.kduck.base.core.entity.BaseCondition;
import com.belvefen.kduck.base.core.entity.Entity;
import com.belvefen.kduck.base.core.exception.BusinessException;
import com.belvefen.kduck.base.core.manager.impl.BaseManager;
import com.belvefen.kduck.base.core.util.ExceptionUtils;
import com.belvefen.kduck.base.core.util.jodamoney.CNYMoney;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import org.joda.money.Money;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.NONE)
@Import(BaseCoreJobsTest.DemoManager.class)
class BaseCoreJobsTest {

    public enum State { ON, OFF }

    public static class Demo extends Entity<Demo> {
        private String demoId;
        private String demoName;
        private Money price;
        private State state;
        /**
         * Marked so that toPO leaves it out, as the second test asserts.
         */
        @POIgnore
        private String note;
    }

    public static class DemoManager extends BaseManager<String, Demo> {
        @Override
        public String entityDefName() {
            // The entity definition name the manager works against, the same name the condition
            // test builds its SQL from.
            return "K_DEMO";
        }
    }

    public static class DemoCondition extends BaseCondition {
        private String demoName;

        public String getDemoName() {
            return demoName;
        }
    }

    @Autowired
    DemoManager manager;

    static Demo demo(String name) {
        Demo demo = new Demo();
        demo.demoName = name;
        demo.price = Money.of(CNYMoney.currencyUnit(), new BigDecimal("12.34"));
        demo.state = State.ON;
        return demo;
    }

    @Test
    void managerConditionEntityAndException() {
        Demo demo = demo("a");
        // create returns the new key and also writes it into demoId.
        Serializable pk = manager.create(demo);
        assertEquals(pk.toString(), demo.demoId);
        Demo got = manager.get(demo.demoId);
        assertEquals("a " + demo.price + " ON", got.demoName + " " + got.price + " " + got.state);
        got.demoName = "b";
        manager.update(got);
        Page page = new Page();
        // A null condition with a Page lists every row and fills the page's total count.
        List<Demo> listed = manager.list(null, page);
        assertEquals(1, page.getCount());
        assertEquals("b", listed.get(0).demoName);

        DemoCondition condition = new DemoCondition();
        condition.demoName = "b";
        // Only demoName is set, so the SQL is expected to end with one equality on DEMO_NAME bound
        // by name.
        assertTrue(condition.selectBuilder("K_DEMO").build().getSql().endsWith("WHERE DEMO_NAME = #{demoName}"));
        assertEquals(demo.demoId, manager.list(condition, null).get(0).demoId);

        manager.remove(demo.demoId);
        assertNull(manager.get(demo.demoId));

        ValueMap po = demo.toPO();
        // The price 12.34 is stored as the long 1234, its amount in minor units.
        assertEquals(1234L, po.get("price"));
        Demo back = new Demo();
        back.valueOf(po);
        assertEquals(demo.price + " ON", back.price + " " + back.state);

        // The test expects "x %s" with 1 to give the message "x 1".
        BusinessException e = ExceptionUtils.mpe("x %s", 1);
        assertEquals("x 1", e.getMessage());
    }

    @Test
    void toPOLeavesOutIgnoredAndNull() {
        Demo demo = demo(null);
        demo.note = "n";
        ValueMap po = demo.toPO();
        // A null demoName is left out like the ignored note, while the enum is stored as its name.
        assertFalse(po.containsKey("note") || po.containsKey("demoName"));
        assertEquals("ON", po.get("state"));
    }
}
