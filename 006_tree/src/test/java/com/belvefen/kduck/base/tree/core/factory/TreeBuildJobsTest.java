/*
 * Exercises BaseTreeBuildFactory against an in-memory table of six rows. The subclass answers
 * node, child and ancestor lookups by scanning ROWS and building fresh nodes each time, and the
 * tests check how the base class assembles a tree with a depth, selected ids and disabled types,
 * and how it walks up a number of levels to an ancestor.
 */
package com.belvefen.kduck.base.tree.core.factory;

import com.belvefen.kduck.base.tree.api.exception.NodeNotEnoughException;
import com.belvefen.kduck.base.tree.core.model.BaseTreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TreeBuildJobsTest {

    /** id, pid, type: a root, two orgs, a dept and a user under o1, a user under the dept. */
    static final String[][] ROWS = {{"-1", "0", "root"}, {"o1", "-1", "org"}, {"o2", "-1", "org"},
            {"d1", "o1", "dept"}, {"u1", "o1", "user"}, {"u2", "d1", "user"}};

    /** In-memory factory: every call hands out fresh nodes. */
    static class MemoryTreeFactory extends BaseTreeBuildFactory<BaseTreeNode<String>> {
        private BaseTreeNode<String> node(String[] r) {
            // Each lambda ignores its argument and returns a fixed column of the row; the last
            // always gives 0.
            return new BaseTreeNode<String>().build(r[0], x -> r[0], x -> r[0], x -> r[1], x -> r[2], x -> 0);
        }

        public BaseTreeNode<String> getNode(String id) {
            return Arrays.stream(ROWS).filter(r -> r[0].equals(id)).map(this::node).findFirst().orElse(null);
        }

        public List<BaseTreeNode<String>> getChildren(String pid, String[] ignoredLeafTypes, int deep) {
            // ignoredLeafTypes and deep are not applied here; only the single pid is looked up.
            return getChildren(new String[]{pid});
        }

        public List<BaseTreeNode<String>> getChildren(String[] ids) {
            List<String> pids = Arrays.asList(ids);
            return Arrays.stream(ROWS).filter(r -> pids.contains(r[1])).map(this::node).collect(Collectors.toList());
        }

        /** Ancestors from limitId down to the node, the top first. */
        public List<BaseTreeNode<String>> getParent(String limitId, String[] ids, Boolean includeSelf) {
            LinkedList<BaseTreeNode<String>> chain = new LinkedList<>();
            BaseTreeNode<String> n = getNode(ids[0]);
            // The node itself ends up last, because each ancestor found later is added in front.
            if (includeSelf) {
                chain.addFirst(n);
            }
            // Walks up by pid until limitId is reached, so limitId's node comes first in the list.
            while (!n.getId().equals(limitId)) {
                n = getNode(n.getPid());
                chain.addFirst(n);
            }
            return new ArrayList<>(chain);
        }
    }

    @Test
    void buildTreeAndParent() {
        MemoryTreeFactory f = new MemoryTreeFactory();
        f.setDeep(2);
        f.setSelectedNodeIds(Collections.singletonList("u1"));
        f.setDisabledNodeTypes(Collections.singletonList("user"));
        List<BaseTreeNode<String>> roots = f.buildTree();
        assertEquals(1, roots.size());
        BaseTreeNode<?> root = roots.get(0);
        List<?> orgs = root.getChildren();
        BaseTreeNode<?> o1 = (BaseTreeNode<?>) orgs.get(0);
        BaseTreeNode<?> o2 = (BaseTreeNode<?>) orgs.get(1);
        List<?> o1Kids = o1.getChildren();
        BaseTreeNode<?> d1 = (BaseTreeNode<?>) o1Kids.get(0);
        BaseTreeNode<?> u1 = (BaseTreeNode<?>) o1Kids.get(1);
        assertEquals("-1 o1 o2 d1 u1", String.join(" ", root.getId(), o1.getId(), o2.getId(), d1.getId(), u1.getId()));
        // u1 is selected, so checked, and as a user it is disabled; o1 is expanded as an ancestor
        // of a selected node but not checked itself.
        assertTrue(u1.getChecked() && u1.getDisabled() && u1.getLeaf() && o1.getExpand() && o2.getLeaf());
        assertFalse(d1.getLeaf() || d1.getDisabled() || o1.getChecked());
        // Levels count from the root at 1: root, o1, u1 give 3.
        assertEquals(3, u1.getLevel());
        // Going up one level from u1, bounded by -1, gives its parent o1.
        assertEquals("o1", f.getParent("u1", "-1", null, null, 1, false).getId());
    }

    @Test
    void parentHeightTooLarge() {
        MemoryTreeFactory f = new MemoryTreeFactory();
        // u1 has only two ancestors up to -1, so five levels throw when the last flag is false;
        // with true the topmost ancestor, -1, is returned instead.
        assertThrows(NodeNotEnoughException.class, () -> f.getParent("u1", "-1", null, null, 5, false));
        assertEquals("-1", f.getParent("u1", "-1", null, null, 5, true).getId());
    }
}
