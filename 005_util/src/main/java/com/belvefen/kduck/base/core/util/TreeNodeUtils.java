/*
 * Builds a forest from a flat list of nodes that name their parent by id, then marks selection and
 * expansion from the selected ids. The generic overload wraps each data item in a CommonTreeNode
 * using the supplied getters and passes the list to the BaseNode overload. That overload links
 * each child to its parent through an id map, sorts each child list, marks selected subtrees and
 * expands the ancestors of selected nodes. It then returns only the root nodes, sorted by sortNum.
 * Selection and expansion both look nodes up in the same id map, so they must run before child
 * nodes are dropped from it.
 */
package com.belvefen.kduck.base.core.util;

import com.belvefen.kduck.base.core.util.tree.BaseNode;
import com.belvefen.kduck.base.core.util.tree.CommonTreeNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;

public final class TreeNodeUtils {

    /**
     * 格式化树节点
     * @param dataList 数据集合
     * @param id ID字段
     * @param pid 父ID字段
     * @param title 标题字段
     * @param sort 排序字段
     * @param selectedIds 选中节点的ID集合
     * @param <T> 树节点数据部分
     * @return 树节点
     */
    public static <T> List<CommonTreeNode<T>> formatTreeNode(List<T> dataList,
                                                             Function<T, String> id,
                                                             Function<T, String> pid,
                                                             Function<T, String> title,
                                                             Function<T, Integer> sort,
                                                             String[] selectedIds){
        List<CommonTreeNode<T>> nodeList = new ArrayList<>();
        for(T data : dataList){
            CommonTreeNode<T> node = new CommonTreeNode<>(id.apply(data),
                    pid.apply(data),
                    title.apply(data),
                    sort.apply(data),
                    data);
            nodeList.add(node);
        }
        return formatTreeNode(nodeList, selectedIds);
    }

    public static <T extends BaseNode> List<T> formatTreeNode(List<T> dataList,
                                                              String[] selectedIds){
        // Collectors.toMap throws IllegalStateException when two nodes share an id.
        Map<String, T> nodeMap = dataList.stream().collect(Collectors.toMap(node -> node.getId(), node -> node));
        List<String> hasParentList = new ArrayList<>();
        for(int i = 0; i < dataList.size(); i++) {
            T data = dataList.get(i);
            String id = data.getId();
            String parentId = data.getPid();
            // A node whose pid equals its own id, or matches no node in the list, is not attached
            // and stays a root. For A(pid A), B(pid A) and C(pid B), B goes under A, C goes under
            // B, and only A is returned.
            if(!id.equals(parentId)){
                T parentNode = nodeMap.get(parentId);
                if(null != parentNode){
                    T node = nodeMap.get(id);
                    parentNode.addChild(node);
                    hasParentList.add(id);
                }
            }
        }

        //每个父级节点下的子节点排序
        nodeMap.forEach((k, v) -> {
            if(CollectionUtils.isEmpty(v.getChildren())){
                return;
            }
            ((List<T>) v.getChildren()).sort(Comparator.comparing(BaseNode::getSortNum));
        });

        //将选中的节点及子节点标注为选中
        selectNode(nodeMap, selectedIds);
        //将选中节点的父节点标注为展开
        expandNode(nodeMap, selectedIds);

        //将有父节点的节点从结果中移除（选中和展开都已处理完毕）
        for(String nodeId : hasParentList){
            // Only nodes attached to a parent are removed, and they stay reachable through their
            // parent's children.
            nodeMap.remove(nodeId);
        }

        return nodeMap.values().stream().sorted(Comparator.comparing(o -> o.getSortNum())).collect(Collectors.toList());
    }

    private static <T extends BaseNode> void selectNode(Map<String, T> nodeMap, String[] selectedIds) {
        if (ArrayUtils.isNotEmpty(selectedIds)) {
            for (String selectedId : selectedIds) {
                T node = nodeMap.get(selectedId);
                // Selection recurses down through children, so selecting B in the example also
                // selects C.
                node.setSelected(true);
                List<T> children = node.getChildren();
                if (CollectionUtils.isEmpty(children)) {
                    continue;
                }
                for (T child : children) {
                    selectNode(nodeMap, new String[]{child.getId()});
                }
            }
        }
    }

    private static <T extends BaseNode> void expandNode(Map<String, T> nodeMap, String[] selectedIds) {
        if (ArrayUtils.isNotEmpty(selectedIds)) {
            for (String selectedId : selectedIds) {
                T node = nodeMap.get(selectedId);
                T parentNode = nodeMap.get(node.getPid());
                if(null != parentNode) {
                    parentNode.setExpand(true);
                }
                // The walk climbs one parent per call. It stops at a node with no parent in the
                // map, or at a parent that is its own parent. Selecting C therefore expands B and
                // then A.
                if(null == parentNode || parentNode.getId().equals(parentNode.getPid())){
                    continue;
                }
                expandNode(nodeMap, new String[]{parentNode.getId()});
            }
        }
    }
}
