/*
 * Gives each node a level from its parent's level and drops nodes of skipped types, re-pointing
 * their children to the skipped node's parent.
 */
package com.belvefen.kduck.base.tree.core.command;

import com.belvefen.kduck.base.tree.api.command.TreeCommand;
import com.belvefen.kduck.base.tree.core.model.BaseTreeNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReBuildTreeNodeCommand<T extends BaseTreeNode> implements TreeCommand<T> {

    private List<String> skipMidNodeTypes;    //需跳过的中间节点类型


    @Override
    public void execute(Map<String, T> treeNodes) {
        //重新设置节点层级及父ID
        Map<String,Integer> nodeLevelMap = new HashMap<>(16);
        Set<Map.Entry<String, T>> entrySet = treeNodes.entrySet();
        Iterator<Map.Entry<String, T>> iterator = entrySet.iterator();
        while(iterator.hasNext()){
            T node = iterator.next().getValue();
            // A parent not yet visited or not in the map counts as level 0, so levels are right
            // only when parents come before children in map order.
            Integer pLevel = nodeLevelMap.get(node.getPid());
            if(pLevel == null){
                pLevel = 0;
            }
            node.setLevel(pLevel + 1);

            nodeLevelMap.put(node.getId(), node.getLevel());
            // Children are re-pointed before they are visited, so they take the skipped node's
            // level: root 1, skipped S 2, and S's child C, now under root, also 2.
            if(skipMidNodeTypes.contains(node.getNodeType())){
                //重置父级ID，使需略过的父节点不再生效
                resetPid(treeNodes, node.getId(), node.getPid());
                iterator.remove();
            }
        }
    }

    private void resetPid(Map<String, T> treeNodes, String id, String pid) {
        treeNodes.forEach((k, v)->{
            if(id.equalsIgnoreCase(v.getPid())){
                v.setOriginPid(v.getPid());
                v.setPid(pid);
            }
        });
    }


    public ReBuildTreeNodeCommand(List<String> skipMidNodeTypes) {
        this.skipMidNodeTypes = skipMidNodeTypes;
    }
}
