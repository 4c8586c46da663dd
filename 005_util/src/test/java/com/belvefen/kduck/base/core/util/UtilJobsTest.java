/*
 * Pins the util helpers through small examples: building a CommonTreeNode tree from flat rows with
 * selection and expansion, diffing lists by key, converting strings to typed values, batching,
 * formatting seconds, flattening YAML, reading JSON, setting fields from text and copying
 * properties through a mapper, plus edge rules such as self-parent rows, repeated keys and unknown
 * boolean text.
 */
package com.belvefen.kduck.base.core.util;

import com.belvefen.kduck.base.core.util.beans.mapper.AbstractPropertyMapper;
import com.belvefen.kduck.base.core.util.jodamoney.CNYMoney;
import com.belvefen.kduck.base.core.util.tree.CommonTreeNode;

import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UtilJobsTest {

    /**
     * Each row is id, parent id and sort number; the id doubles as title, and the given ids mark
     * nodes as selected.
     */
    private static List<CommonTreeNode<String[]>> tree(String[][] rows, String... selected) {
        return TreeNodeUtils.formatTreeNode(Arrays.asList(rows), r -> r[0], r -> r[1], r -> r[0],
                r -> Integer.valueOf(r[2]), selected);
    }

    @Test
    void treeNodes() {
        // Roots sort by number, so c (1) comes before a (2); b hangs under a and d under b.
        List<CommonTreeNode<String[]>> roots = tree(new String[][]{
                {"a", "-1", "2"}, {"c", "-1", "1"}, {"b", "a", "1"}, {"d", "b", "1"}}, "b");
        assertEquals("c", roots.get(0).getId());
        CommonTreeNode<?> a = roots.get(1);
        List<?> aKids = a.getChildren();
        CommonTreeNode<?> b = (CommonTreeNode<?>) aKids.get(0);
        List<?> bKids = b.getChildren();
        CommonTreeNode<?> d = (CommonTreeNode<?>) bKids.get(0);
        assertEquals("a/b/d", a.getId() + "/" + b.getId() + "/" + d.getId());
        // Selecting b also selects its descendant d and expands its ancestor a, while a stays
        // unselected and c, off the selected path, stays collapsed.
        assertTrue(b.getSelected() && d.getSelected() && a.getExpand());
        assertFalse(a.getSelected() || roots.get(0).getExpand());
    }

    @Test
    void listComparator() {
        // Keyed by the value itself: 3 is only in the second list (new), 2 is in both (existed), 1
        // only in the first (not existed).
        ListComparator.ComparisonResult<Integer> r = new ListComparator<Integer>().compare(Arrays.asList(1, 2), Arrays.asList(2, 3), x -> x);
        assertEquals(Arrays.asList(3), r.getNewList());
        assertEquals(Arrays.asList(2), r.getExistedList());
        assertEquals(Arrays.asList(1), r.getNotExistedList());
    }

    @Test
    void valueConvert() {
        // true is written as "Y", and "Y" is read back as Boolean true.
        assertEquals("Y", ValueConvertUtils.possibleConvertValueToString(true, false));
        assertEquals(true, ValueConvertUtils.possibleConvertStringValue("Y", Boolean.class));
        Date day = (Date) ValueConvertUtils.possibleConvertStringValue("2024-01-15", Date.class);
        assertEquals("2024-01-15 00:00:00", DateFormatUtils.format(day, "yyyy-MM-dd HH:mm:ss"));
        // The text "3.0" becomes the Integer 3, so a zero fraction is accepted for an integer
        // target.
        assertEquals(3, ValueConvertUtils.possibleConvertStringValue("3.0", Integer.class));
    }

    public static class Holder {
        private Integer n;
        public String name;
    }

    @Test
    void smallCalls() throws Exception {
        List<Integer> sizes = new ArrayList<>();
        // Seven items in batches of three reach the callback as sizes 3, 3 and 1.
        ListSplitUtils.batchList(Arrays.asList(1, 2, 3, 4, 5, 6, 7), 3, items -> sizes.add(items.size()));
        assertEquals(Arrays.asList(3, 3, 1), sizes);
        // 90061 seconds are 25 hours, 1 minute and 1 second; hours are not wrapped at 24.
        assertEquals("25:01:01", SecondToStringUtils.toTimeStr(90061));
        Map<String, Object> prop = YamlReadUtils.yaml2Prop(new ByteArrayInputStream("a: {b: 1}".getBytes(StandardCharsets.UTF_8)));
        assertEquals(Collections.singletonMap("a.b", 1), prop);
        // The unknown extra property is ignored rather than failing the read.
        assertEquals("x", JsonUtils.readJson("{\"name\":\"x\",\"extra\":1}", Holder.class).name);
        assertEquals("y", JsonUtils.readJsonList("[{\"name\":\"y\"}]", Holder.class).get(0).name);
        Holder h = new Holder();
        // The private Integer field receives the text 12 converted to its type.
        ClassFieldUtils.setStringToFieldValue(h, Holder.class.getDeclaredField("n"), "12");
        assertEquals(12, h.n);
        assertEquals("CNY 0.00", CNYMoney.zero().toString());
    }

    @Test
    void unsupportedTypeIsRejected() {
        // The primitive int is not a supported target, so conversion throws with a message
        // starting "not support type".
        RuntimeException e = assertThrows(RuntimeException.class, () -> ValueConvertUtils.possibleConvertStringValue("1", int.class));
        assertTrue(e.getMessage().startsWith("not support type"));
    }

    // grouped rules

    @Test
    void selfOrMissingParentMakesRoot() {
        // Row x names itself as parent and row y names a missing parent; both become roots in sort
        // order.
        List<CommonTreeNode<String[]>> roots = tree(new String[][]{{"x", "x", "1"}, {"y", "zz", "2"}});
        assertEquals("x,y", roots.get(0).getId() + "," + roots.get(1).getId());
        assertTrue(roots.get(0).getChildren().isEmpty());
    }

    @Test
    void keyRepeatedInAfterCountsAsNew() {
        // 1 occurs once before and twice after: one occurrence matches as existed and the extra
        // one is reported as new.
        ListComparator.ComparisonResult<Integer> r = new ListComparator<Integer>().compare(Arrays.asList(1), Arrays.asList(1, 1), x -> x);
        assertEquals(Arrays.asList(1), r.getExistedList());
        assertEquals(Arrays.asList(1), r.getNewList());
    }

    @Test
    void unknownBooleanTextComesBackUnchanged() {
        // Text that is not a known boolean comes back as the original string.
        assertEquals("maybe", ValueConvertUtils.possibleConvertStringValue("maybe", Boolean.class));
    }

    public static class Src {
        private String v;
        public String getV() { return v; }
        public void setV(String v) { this.v = v; }
    }

    public static class Dst {
        private Integer v = 7;
        public Integer getV() { return v; }
        public void setV(Integer v) { this.v = v; }
    }

    static class IntTextMapper extends AbstractPropertyMapper<Integer, String> {
        public Integer transformL(String t) { return Integer.valueOf(t); }
        public String transformR(Integer s) { return String.valueOf(s); }
        /**
         * match accepts every property pair, so only the value decides what invoke writes.
         */
        public boolean match(PropertyDescriptor s, PropertyDescriptor t, Object source, Object target) { return true; }
    }

    @Test
    void propertyMapperSkipsEmptyAndConverts() throws Exception {
        PropertyDescriptor sp = new PropertyDescriptor("v", Src.class);
        PropertyDescriptor tp = new PropertyDescriptor("v", Dst.class);
        Src src = new Src();
        Dst dst = new Dst();
        src.setV("");
        new IntTextMapper().invoke(sp, tp, src, dst);
        // An empty source string leaves the target's initial 7 untouched.
        assertEquals(7, dst.getV());
        src.setV("5");
        new IntTextMapper().invoke(sp, tp, src, dst);
        // A non-empty "5" is converted to the Integer 5 and written.
        assertEquals(5, dst.getV());
    }
}
