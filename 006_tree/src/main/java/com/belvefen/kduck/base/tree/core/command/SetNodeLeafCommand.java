/*
 * Marks a node as leaf when no node in the map has it as pid, then, if async is on and a handler
 * is set, lets the handler name leaf ids to mark non-leaf.
 */
package com.belvefen.kduck.base.tree.core.command;

import com.belvefen.kduck.base.tree.api.command.TreeCommand;
import com.belvefen.kduck.base.tree.core.model.BaseTreeNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SetNodeLeafCommand<T extends BaseTreeNode> implements TreeCommand<T> {

    private Boolean async = false;
    private LeafNodeHandler leafNodeHandler;


    @Override
    public void execute(Map<String, T> treeNodes) {
        List<String> leafIds = new ArrayList<>();

        Set<Map.Entry<String, T>> entrySet = treeNodes.entrySet();
        Iterator<Map.Entry<String, T>> ite = entrySet.iterator();
        while(ite.hasNext()){
            T node = ite.next().getValue();
            // Each check scans every entry, so the pass is quadratic; a node whose pid is its own
            // id counts as its own child.
            boolean leaf = isLeaf(node.getId(), entrySet);
            node.setLeaf(leaf);
            if(leaf){
                leafIds.add(node.getId());
            }
        }

        // Under a depth limit, nodes at the last loaded level have no children in the map and so
        // land in leafIds.
        if(async && leafNodeHandler != null){
            List<String> containsChildrenNodes = leafNodeHandler.getContainsChildrenNode(leafIds);
            for(String notLeafId : containsChildrenNodes){
                treeNodes.get(notLeafId).setLeaf(false);
            }
        }

    }

    private boolean isLeaf(String id, Set<Map.Entry<String, T>> entrySet){
        return  0L == entrySet.stream().filter(entry->{
            return id.equals(entry.getValue().getPid());
        }).count();
    }

    public SetNodeLeafCommand(Boolean async, LeafNodeHandler leafNodeHandler) {
        this.async = async;
        this.leafNodeHandler = leafNodeHandler;
    }

    public static interface LeafNodeHandler{

        List<String> getContainsChildrenNode(List<String> leafIds);
    }
}
