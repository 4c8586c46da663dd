/*
 * Builds a multi-select tree in two steps. It first builds the forest with MultipleTree nodes,
 * then walks every node in pre-order. For each node it sets the two check flags from the caller's
 * predicates.
 */
package com.belvefen.kduck.module.apidata.builder.tree;

import com.belvefen.kduck.module.apidata.builder.BaseTreeBuilder;
import com.belvefen.kduck.module.apidata.builder.model.MultipleTree;
import com.belvefen.kduck.module.apidata.builder.model.Tree;

import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * 多选树：disabledCheck 与 checked 由构建好的节点判定，判定为 null 时均为 false。
 */
public class MultipleTreeBuilder extends BaseTreeBuilder {

    public <T> List<Tree<T>> buildMultipleTree(List<T> list, Function<T, String> id, Function<T, String> title,
                                               Function<T, String> pid, Predicate<Tree<T>> disabledCheck,
                                               Predicate<Tree<T>> checked) {
        // MultipleTree::new makes every node a MultipleTree, so the cast below always holds.
        List<Tree<T>> trees = buildTree(list, id, title, pid, MultipleTree::new);
        forEachNode(trees, node -> {
            MultipleTree<T> multipleTree = (MultipleTree<T>) node;
            // The predicates run on the finished forest, so they can read level, leaf and
            // children. For example, node -> !node.getLeaf() disables checking on every parent
            // node.
            multipleTree.setDisabledCheck(disabledCheck != null && disabledCheck.test(node));
            multipleTree.setChecked(checked != null && checked.test(node));
        });
        return trees;
    }
}
