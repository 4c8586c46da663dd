/*
 * Builds the standard command list for making a tree of BaseTreeNode items from settings held by
 * the parent factory. The list covers selection, disabling by type or id, skipping of middle node
 * types, and leaf marking. The select command is given the ancestors of the selected nodes, which
 * come from getParent. The leaf command is given a lookup built on getChildren.
 */
package com.belvefen.kduck.base.tree.core.factory;

import com.belvefen.kduck.base.tree.api.command.TreeCommand;
import com.belvefen.kduck.base.tree.api.factory.TreeBuildFactory;
import com.belvefen.kduck.base.tree.core.command.DisableNodeCommand;
import com.belvefen.kduck.base.tree.core.command.ReBuildTreeNodeCommand;
import com.belvefen.kduck.base.tree.core.command.SelectNodeCommand;
import com.belvefen.kduck.base.tree.core.command.SetNodeLeafCommand;
import com.belvefen.kduck.base.tree.core.model.BaseTreeNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

public abstract class BaseTreeBuildFactory<T extends BaseTreeNode> extends TreeBuildFactory<T> {


    @Override
    public List<TreeCommand> getCommands(){
        List<TreeCommand> commands = new ArrayList<>();
        SelectNodeCommand selectNodeCommand = buildSelectNodeCommand();
        DisableNodeCommand disableNodeCommand = new DisableNodeCommand(super.getDisabledNodeTypes(), super.getDisabledNodeIds());//设置节点禁用的组件
        ReBuildTreeNodeCommand reBuildTreeNodeCommand = new ReBuildTreeNodeCommand(super.getSkipMidNodeTypes());//设置要跳过的中间节点，如公司中的部门
        //设置没有下级子点的节点为叶子结点的组件
        SetNodeLeafCommand setNodeLeafCommand = new SetNodeLeafCommand<>(super.async(),
                ids -> (List) ((Map) getChildren(ids.toArray(new String[0])).stream()
                        .collect(Collectors.groupingBy(x -> x.getPid()))).entrySet().stream()
                        .filter(entry -> !CollectionUtils.isEmpty(((Map.Entry<String, List>) entry).getValue()))
                        .map(entry -> ((Map.Entry<String, List>) entry).getKey())
                        .collect(Collectors.toList()));

        commands.add(selectNodeCommand);
        commands.add(disableNodeCommand);
        commands.add(reBuildTreeNodeCommand);
        commands.add(setNodeLeafCommand);
        return commands;
    }

    /**
     * With no selected ids, getParent is not called and the command gets an empty parent list.
     * Otherwise it gets the nodes that getParent returns for the root id and the selected ids,
     * with the flag set to true.
     */
    private SelectNodeCommand buildSelectNodeCommand(){
        List<T> plist = new ArrayList<>();
        if(!CollectionUtils.isEmpty(super.getSelectedNodeIds())){
            List<T> nodeList = getParent(super.getRootId(), super.getSelectedNodeIds().toArray(new String[0]), true);//如果需要显示选中节点，查询并转换节点的父节点，用于构建树
            plist = nodeList;
        }
        SelectNodeCommand selectNodeCommand = new SelectNodeCommand(super.getSelectedNodeIds(), plist);//设置已选择的节点
        return selectNodeCommand;
    }
}
