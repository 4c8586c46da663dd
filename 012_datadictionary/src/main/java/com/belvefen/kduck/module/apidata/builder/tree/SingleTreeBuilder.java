/*
 * Builds a single-select tree. It builds the forest with SingleTree nodes, then visits every node
 * in pre-order. For each node it sets the selected and disabled flags.
 */
package com.belvefen.kduck.module.apidata.builder.tree;

import com.belvefen.kduck.module.apidata.builder.BaseTreeBuilder;
import com.belvefen.kduck.module.apidata.builder.model.SingleTree;
import com.belvefen.kduck.module.apidata.builder.model.Tree;

import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * 单选树：id 等于 selectId 的节点为选中；disabled 由构建好的节点判定，为 null 时都可选。
 */
public class SingleTreeBuilder extends BaseTreeBuilder {

    public <T> List<Tree<T>> buildSingleTree(List<T> list, Function<T, String> id, Function<T, String> title,
                                             Function<T, String> pid, String selectId, Predicate<Tree<T>> disabled) {
        List<Tree<T>> trees = buildTree(list, id, title, pid, SingleTree::new);
        forEachNode(trees, node -> {
            // A null selectId selects no node. If several nodes share the id, all of them are
            // marked selected.
            node.setSelected(selectId != null && selectId.equals(node.getId()));
            ((SingleTree<T>) node).setDisabled(disabled != null && disabled.test(node));
        });
        return trees;
    }
}
