/*
 * Expands the supplied nodes, checks those whose ids are selected, and puts them all into the node
 * map.
 */
package com.belvefen.kduck.base.tree.core.command;

import com.belvefen.kduck.base.tree.api.command.TreeCommand;
import com.belvefen.kduck.base.tree.core.model.BaseTreeNode;

import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

public class SelectNodeCommand<T extends BaseTreeNode> implements TreeCommand<T> {
    private List<String> selectedIds;  //需要选中的ID
    private List<T> selectedParentNodes;  //被选中节点的父节点

    @Override
    public void execute(Map<String, T> treeNodes) {

        // Null or empty leaves the map unchanged.
        if(CollectionUtils.isEmpty(selectedParentNodes)){
            return;
        }

        for(T node : selectedParentNodes){
            node.setExpand(true);
            if(selectedIds.contains(node.getId())) {
                node.setChecked(true);
            }
            // In buildTree's LinkedHashMap a new id goes to the end, while an existing id keeps
            // its position but now maps to this object.
            treeNodes.put(node.getId(), node);
        }
    }

    public SelectNodeCommand(List<String> selectedIds, List<T> selectedParentNodes) {
        this.selectedIds = selectedIds;
        this.selectedParentNodes = selectedParentNodes;
    }
}
