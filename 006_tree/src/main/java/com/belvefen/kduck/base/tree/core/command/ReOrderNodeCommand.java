/*
 * Reorders the node map by node order, with level breaking ties.
 */
package com.belvefen.kduck.base.tree.core.command;

import com.belvefen.kduck.base.tree.api.command.TreeCommand;
import com.belvefen.kduck.base.tree.core.model.BaseTreeNode;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReOrderNodeCommand<T extends BaseTreeNode> implements TreeCommand<T> {


    @Override
    public void execute(Map<String, T> treeNodes) {
        //结果的LinkedHashMap
        Map<String, T> result = new LinkedHashMap<>();
        //排序
        treeNodes.entrySet().stream()
                //按照level排序
                .sorted(Map.Entry.comparingByValue(Comparator.comparing(x -> x.getLevel())))
                //按照order排序
                .sorted(Map.Entry.comparingByValue(Comparator.comparing(x -> x.getOrder())))
                //添加到新的结果LinkedHashMap
                .forEachOrdered(x -> result.put(x.getKey(),x.getValue()));
        // Stream sorts are stable, so the later sort by order wins and the earlier sort by level
        // survives only among equal orders. Clearing and refilling the same map lets buildTree see
        // the new order.
        treeNodes.clear();
        treeNodes.putAll(result);
    }
}
