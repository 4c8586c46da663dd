/*
 * Checks ApiTreeBuilder's single, multiple and base builders on small id and parent-id lists. It
 * covers how roots are chosen, how level, leaf, pid and child order come out, how the selection
 * value and the disable predicates mark nodes, and how getTreeMap flattens a forest. The
 * assertions fix the behavior that any change to these builders must keep.
 */
package com.belvefen.kduck.module.apidata.builder;

import com.belvefen.kduck.module.apidata.builder.model.MultipleTree;
import com.belvefen.kduck.module.apidata.builder.model.SingleTree;
import com.belvefen.kduck.module.apidata.builder.model.Tree;
import com.belvefen.kduck.module.apidata.builder.tree.SingleTreeBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ApiTreeBuilderTest {

    /**
     * Minimal node with an id and a parent id, read by the builders only through the method
     * references passed to them.
     */
    static class Item {
        final String id;
        final String pid;

        Item(String id, String pid) {
            this.id = id;
            this.pid = pid;
        }

        String getId() {
            return id;
        }

        String getPid() {
            return pid;
        }
    }

    /**
     * A is a root, B and C are its children, and D points at parent x, which is absent, so D is
     * expected to become a second root.
     */
    private final List<Item> items = Arrays.asList(new Item("A", null), new Item("B", "A"), new Item("C", "A"),
            new Item("D", "x"));

    private static List<String> ids(List<? extends Tree<?>> trees) {
        return trees.stream().map(Tree::getId).collect(Collectors.toList());
    }

    @Test
    void singleTree() {
        // The assertions expect the value B to mark only B selected, and the predicate matching C
        // to mark only C disabled.
        SingleTreeBuilder builder = ApiTreeBuilder.singleTreeBuilder();
        List<Tree<Item>> trees = builder.buildSingleTree(items, Item::getId, Item::getId, Item::getPid, "B",
                t -> "C".equals(t.getId()));
        // Roots keep input order, with the orphan D after A.
        assertEquals(Arrays.asList("A", "D"), ids(trees));
        Tree<Item> a = trees.get(0);
        assertEquals(1, a.getLevel());
        assertFalse(a.getLeaf());
        assertEquals(Arrays.asList("B", "C"), ids(a.getChildren()));
        Tree<Item> b = a.getChildren().get(0);
        Tree<Item> c = a.getChildren().get(1);
        assertEquals(2, b.getLevel());
        assertEquals("A", b.getPid());
        assertTrue(b.getSelected());
        assertFalse(((SingleTree<Item>) b).getDisabled());
        assertTrue(((SingleTree<Item>) c).getDisabled());
        assertFalse(c.getSelected());
        assertTrue(trees.get(1).getLeaf());
        assertEquals(1, trees.get(1).getLevel());
        // A is not expanded even though it has children.
        assertFalse(a.getExpand());
        // Every node appears, each parent before its children, and children in input order.
        assertEquals(Arrays.asList("A", "B", "C", "D"), new ArrayList<>(builder.getTreeMap(trees).keySet()));
    }

    @Test
    void multipleAndBaseTree() {
        // The predicate matching B is expected to disable only B's checkbox, and with a null last
        // argument no node is checked.
        List<Tree<Item>> trees = ApiTreeBuilder.multipleTreeBuilder().buildMultipleTree(items, Item::getId,
                Item::getId, Item::getPid, t -> "B".equals(t.getId()), null);
        MultipleTree<Item> b = (MultipleTree<Item>) trees.get(0).getChildren().get(0);
        assertTrue(b.getDisabledCheck());
        assertTrue(ApiTreeBuilder.baseTreeBuilder().getTreeMap(trees).values().stream()
                .noneMatch(t -> ((MultipleTree<Item>) t).getChecked()));
        assertFalse(((MultipleTree<Item>) trees.get(0)).getDisabledCheck());

        List<Tree<Item>> base = ApiTreeBuilder.<Item>baseTreeBuilder().buildBaseTree(items, Item::getId,
                Item::getId, Item::getPid);
        // The base builder must give the same roots and child order as the multiple builder for
        // the same input.
        assertEquals(ids(trees), ids(base));
        assertEquals(ids(trees.get(0).getChildren()), ids(base.get(0).getChildren()));
    }

    @Test
    void rules() {
        // blank and unknown pid give roots; three levels; null predicates
        List<Item> list = Arrays.asList(new Item("R", " "), new Item("S", "R"), new Item("T", "S"),
                new Item("U", "S"), new Item("V", "gone"));
        // A parent id of a single space is expected to count as no parent, like the unknown gone,
        // so R and V are both roots.
        List<Tree<Item>> trees = ApiTreeBuilder.singleTreeBuilder().buildSingleTree(list, Item::getId,
                Item::getId, Item::getPid, null, null);
        assertEquals(Arrays.asList("R", "V"), ids(trees));
        Tree<Item> s = trees.get(0).getChildren().get(0);
        Tree<Item> t = s.getChildren().get(0);
        // Levels count from 1 at the roots, so T under S under R is level 3.
        assertEquals(3, t.getLevel());
        assertEquals("S", t.getPid());
        assertTrue(t.getLeaf());
        assertFalse(s.getLeaf());
        // With a null selection and null predicates, nodes are neither disabled nor selected.
        assertFalse(((SingleTree<Item>) t).getDisabled());
        assertFalse(t.getSelected());
        // getTreeMap of a node's children: the whole subtree below it
        assertEquals(Arrays.asList("S", "T", "U"),
                new ArrayList<>(ApiTreeBuilder.baseTreeBuilder().getTreeMap(trees.get(0).getChildren()).keySet()));
        // A null forest gives an empty map rather than an exception.
        assertTrue(ApiTreeBuilder.baseTreeBuilder().getTreeMap(null).isEmpty());
    }
}
