/*
 * Marks nodes disabled when their type or id is in the given lists.
 */
package com.belvefen.kduck.base.tree.core.command;

import com.belvefen.kduck.base.tree.api.command.TreeCommand;
import com.belvefen.kduck.base.tree.core.model.BaseTreeNode;

import java.util.List;
import java.util.Map;

public class DisableNodeCommand<T extends BaseTreeNode> implements TreeCommand<T> {
    private List<String> disabledNodeTypes;   //不可用节点类型
    private List<String> disabledNodeIds;     //不可用的节点ID


    @Override
    public void execute(Map<String, T> treeNodes) {
        // Either match alone disables a node, and nothing is set back to false, so an already
        // disabled node stays disabled; both lists are read with contains and must not be null.
        treeNodes.forEach((k,v)->{
            if(disabledNodeTypes.contains(v.getNodeType())){
                v.setDisabled(true);
            }
            if(disabledNodeIds.contains(v.getId())){
                v.setDisabled(true);
            }
        });
    }

    public DisableNodeCommand(List<String> disabledNodeTypes,
                              List<String> disabledNodeIds) {
        this.disabledNodeTypes = disabledNodeTypes;
        this.disabledNodeIds = disabledNodeIds;
    }
}
