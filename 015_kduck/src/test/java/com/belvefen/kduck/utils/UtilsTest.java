/*
 * Checks three helpers: TreeNodeUtils nests flat rows by parent id, PathUtils appends path
 * segments, and BeanMapUtils turns a bean's getters into a map.
 */
package com.belvefen.kduck.utils;

import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class UtilsTest {

    private static ValueMap row(String id, String parentId) {
        ValueMap row = new ValueMap();
        row.setValue("menuId", id);
        row.setValue("menuName", "name " + id);
        row.setValue("parentId", parentId);
        return row;
    }

    @Test
    void formatTreeNodeKeepsInputOrder() {
        ValueMapList rows = new ValueMapList();
        rows.add(row("m1", "-1"));
        rows.add(row("m2", "m1"));
        rows.add(row("m3", "m1"));
        // No row has id "-1", so m1 becomes the single root; m2 and m3 remain its children in
        // insertion order.
        List<TreeNodeUtils.Node<ValueMap>> roots = TreeNodeUtils.formatTreeNode(rows, "menuId", "menuName", "parentId");
        assertEquals(1, roots.size());
        assertEquals("m1", roots.get(0).getId());
        assertEquals("m2", roots.get(0).getChildren().get(0).getData().getValueAsString("menuId"));
        assertEquals("m3", roots.get(0).getChildren().get(1).getId());
    }

    @Test
    void appendPath() {
        // A null base gives "/A/", and appending B to it gives "/A/B/".
        String path = PathUtils.appendPath(null, "A", true);
        assertEquals("/A/", path);
        assertEquals("/A/B/", PathUtils.appendPath(path, "B", true));
    }

    public static class Model {
        public String getName() {
            return "n";
        }

        public String getCode() {
            return null;
        }
    }

    @Test
    void toMapLeavesOutClassAndNulls() {
        // getClass and the null getCode are left out, so only name remains.
        Map<String, Object> map = BeanMapUtils.toMap(new Model());
        assertEquals(1, map.size());
        assertEquals("n", map.get("name"));
    }
}
