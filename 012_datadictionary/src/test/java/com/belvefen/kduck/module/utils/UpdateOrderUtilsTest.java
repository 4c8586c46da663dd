/*
 * Runs UpdateOrderUtils.updateOrder against an in-memory executor whose siblings all share parent
 * p. Each test checks the final order numbers and the updateTarget call made. The cases cover a
 * move up, a move down, a blank or null target and a source with no order.
 */
package com.belvefen.kduck.module.utils;

import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder.ConditionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class UpdateOrderUtilsTest {

    /**
     * Siblings under parent "p" kept in memory; records every updateTarget call.
     */
    static class Executor implements UpdateOrderUtils.OrderExecutor<String> {
        final Map<String, Integer> orders = new LinkedHashMap<>();
        final List<String> calls = new ArrayList<>();

        /**
         * Takes alternating id and order pairs, for example ("a", 0, "b", 1).
         */
        Executor(Object... idOrder) {
            for (int i = 0; i < idOrder.length; i += 2) {
                orders.put((String) idOrder[i], (Integer) idOrder[i + 1]);
            }
        }

        public String getObject(Serializable id) {
            return id.toString();
        }

        public Integer getOrder(String id) {
            return orders.get(id);
        }

        public String getParentId(String id) {
            return "p";
        }

        public void updateTarget(String parentId, Integer order, ConditionType type) {
            calls.add(parentId + " " + type + " " + order);
            // Mimics the sibling shift: GREATER bumps orders above the bound, GREATER_OR_EQUALS
            // bumps orders at or above it, and null orders stay null. The source may be bumped
            // too, before updateSource overwrites it.
            orders.replaceAll((id, o) -> o == null || (type == ConditionType.GREATER ? o <= order : o < order) ? o : (Integer) (o + 1));
        }

        public void updateSource(String sourceId, Integer orderNum) {
            orders.put(sourceId, orderNum);
        }

        /**
         * Builds the expected map with the same pair syntax.
         */
        Map<String, Integer> expect(Object... idOrder) {
            return new Executor(idOrder).orders;
        }
    }

    @Test
    void moveUp() {
        Executor ex = new Executor("a", 0, "b", 1, "c", 2);
        UpdateOrderUtils.updateOrder("c", "a", ex);
        // c (2) is above target a (0), so every order at or above 0 shifts by one and c then takes
        // 0.
        assertEquals(ex.expect("a", 1, "b", 2, "c", 0), ex.orders);
        assertEquals("[p GREATER_OR_EQUALS 0]", ex.calls.toString());
    }

    @Test
    void moveDown() {
        Executor ex = new Executor("a", 0, "b", 1, "c", 2);
        UpdateOrderUtils.updateOrder("a", "c", ex);
        // a (0) is below c (2), so only orders above 2 shift, none here, and a takes 3, after c; b
        // keeps 1 and the gap at 0 stays.
        assertEquals(ex.expect("a", 3, "b", 1, "c", 2), ex.orders);
        assertEquals("[p GREATER 2]", ex.calls.toString());
    }

    @Test
    void blankTargetPutsSourceFirst() {
        Executor ex = new Executor("a", 0, "b", 1, "s", 5);
        // a and b shift to 1 and 2, and s, bumped from 5 to 6, is then set to 0.
        UpdateOrderUtils.updateOrder("s", "", ex);
        assertEquals(ex.expect("a", 1, "b", 2, "s", 0), ex.orders);
        assertEquals("[p GREATER_OR_EQUALS 0]", ex.calls.toString());
        UpdateOrderUtils.updateOrder("b", null, ex);
        // A null target behaves like an empty one.
        assertEquals(0, ex.orders.get("b"));
    }

    @Test
    void nullSourceOrderMovesUp() {
        Executor ex = new Executor("a", 0, "b", 1, "n", null);
        // A null source order counts as a move up: b's 1 is the bound, b shifts to 2 and n takes
        // 1.
        UpdateOrderUtils.updateOrder("n", "b", ex);
        assertEquals(ex.expect("a", 0, "b", 2, "n", 1), ex.orders);
        assertEquals("[p GREATER_OR_EQUALS 1]", ex.calls.toString());
    }
}
