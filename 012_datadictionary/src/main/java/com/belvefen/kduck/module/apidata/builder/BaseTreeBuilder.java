/*
 * Turns a flat list into a forest of Tree nodes using caller-supplied id, title and parent-id
 * extractors, then fills in each node's level and leaf flag. Subclasses call buildTree with their
 * own node type and decorate the finished nodes through forEachNode. getTreeMap flattens any built
 * forest back into an id-keyed map in pre-order.
 */
package com.belvefen.kduck.module.apidata.builder;

import com.belvefen.kduck.module.apidata.builder.model.Tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.springframework.util.StringUtils;

/**
 * 基础树构建：pid 为空或不是列表中任何一项的 id 的节点为根节点；同级保持列表顺序。
 */
public class BaseTreeBuilder {

    public <T> List<Tree<T>> buildBaseTree(List<T> list, Function<T, String> id, Function<T, String> title,
                                           Function<T, String> pid) {
        return buildTree(list, id, title, pid, Tree::new);
    }

    /**
     * 先序遍历全部节点（含各级子节点），按 id 放入有序 Map。
     */
    public <T> LinkedHashMap<String, Tree<T>> getTreeMap(List<Tree<T>> trees) {
        LinkedHashMap<String, Tree<T>> treeMap = new LinkedHashMap<>();
        putTreeMap(trees, treeMap);
        return treeMap;
    }

    private <T> void putTreeMap(List<Tree<T>> trees, Map<String, Tree<T>> treeMap) {
        // Covers a children list that was replaced with null through setChildren.
        if (trees == null) {
            return;
        }
        for (Tree<T> tree : trees) {
            // With duplicate ids, the later node replaces the stored value, but the key keeps its
            // first position in the map order.
            treeMap.put(tree.getId(), tree);
            putTreeMap(tree.getChildren(), treeMap);
        }
    }

    protected <T> List<Tree<T>> buildTree(List<T> list, Function<T, String> id, Function<T, String> title,
                                          Function<T, String> pid, Supplier<? extends Tree<T>> nodeSupplier) {
        List<Tree<T>> roots = new ArrayList<>();
        if (list == null) {
            return roots;
        }
        // Two passes are needed because a parent may come after its children in the list, so every
        // node is indexed before any linking. For example, [B(id 2, pid 1), A(id 1, pid empty)]
        // yields one root, A, with child B.
        List<Tree<T>> nodes = new ArrayList<>(list.size());
        Map<String, Tree<T>> nodeMap = new HashMap<>();
        for (T data : list) {
            Tree<T> node = nodeSupplier.get();
            node.setId(id.apply(data));
            node.setTitle(title.apply(data));
            node.setPid(pid.apply(data));
            node.setData(data);
            nodes.add(node);
            // With duplicate ids, the first node keeps the key, so children naming that id attach
            // to it. Later duplicates are still placed by their own pid.
            nodeMap.putIfAbsent(node.getId(), node);
        }
        for (Tree<T> node : nodes) {
            // A pid that is null, empty or only whitespace makes the node a root with no map
            // lookup.
            Tree<T> parent = !StringUtils.hasText(node.getPid()) ? null : nodeMap.get(node.getPid());
            if (parent == null) {
                roots.add(node);
            } else {
                parent.getChildren().add(node);
            }
        }
        // Levels and leaf flags are set only after every link exists, so a child listed before its
        // parent still gets the right depth: root 1, child 2, grandchild 3.
        setLevel(roots, 1);
        return roots;
    }

    private <T> void setLevel(List<Tree<T>> trees, int level) {
        for (Tree<T> tree : trees) {
            tree.setLevel(level);
            tree.setLeaf(tree.getChildren().isEmpty());
            setLevel(tree.getChildren(), level + 1);
        }
    }

    /**
     * 对全部已构建的节点执行一次操作（先序）。
     */
    protected <T> void forEachNode(List<Tree<T>> trees, Consumer<Tree<T>> action) {
        for (Tree<T> tree : trees) {
            action.accept(tree);
            forEachNode(tree.getChildren(), action);
        }
    }
}
