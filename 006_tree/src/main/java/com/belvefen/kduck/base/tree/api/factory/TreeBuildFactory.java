/*
 * Builds a tree from a root id. buildTree loads descendants through the subclass's abstract
 * lookups, optionally puts the root first, and keys all nodes by id in load order. It then runs
 * each command from getCommands on that shared map, links nodes to their parents and returns the
 * top-level ones. appendNode counts depth one level at a time but spends none on skipped mid-node
 * types. getParent separately picks one ancestor at a given height after type filtering.
 */
package com.belvefen.kduck.base.tree.api.factory;

import com.belvefen.kduck.base.tree.api.command.TreeCommand;
import com.belvefen.kduck.base.tree.api.exception.NodeNotEnoughException;
import com.belvefen.kduck.base.tree.api.model.TreeNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public abstract class TreeBuildFactory<T extends TreeNode> {

    private String rootId = "-1";
    private Boolean showRoot = true;
    /**
     * -1 loads every descendant in one lookup; other values limit how many levels of non-skipped
     * nodes appendNode descends, with 0 or below acting like 1.
     */
    private Integer deep = 1;
    private List<String> selectedNodeIds = new ArrayList<>();

    private List<String> ignoredLeafTypes = new ArrayList<>();
    private List<String> skipMidNodeTypes = new ArrayList<>();
    private List<String> disabledNodeTypes = new ArrayList<>();
    private List<String> disabledNodeIds = new ArrayList<>();

    /**
     * 实现类自定义实现的命令
     * @return
     */
    public abstract List<TreeCommand> getCommands();

    abstract public T getNode(String id);

    abstract public List<T> getChildren(String pid, String[] ignoredLeafTypes, int deep);

    abstract public List<T> getChildren(String[] ids);

    abstract public List<T> getParent(String limitId, String[] ids, Boolean includeSelf);


    public List<T> buildTree(){
        List<T> children;

        // Skip types go in as well, so a node of a skipped type does not count toward deep and its
        // children are still loaded.
        children = new ArrayList<>(getChildren(
                rootId,
                ignoredLeafTypes.toArray(new String[0]),
                skipMidNodeTypes.toArray(new String[0]),
                deep));

        // The result was copied into an ArrayList above because getChildren can return the
        // immutable Collections.emptyList() and add(0, root) needs a mutable list; index 0 makes
        // the root the first key in nodeMap.
        if(showRoot){
            T root = getNode(rootId);
            children.add(0, root);
        }

        // Load order is kept; a repeated id replaces the earlier node's value but keeps the
        // earlier position.
        Map<String, T> nodeMap = new LinkedHashMap<>();
        for(T t: children){
            nodeMap.put(t.getId(), t);
        }

        // Commands run in list order on the same map, so each sees what earlier ones added,
        // removed, reordered or changed.
        getCommands().forEach(c->{
            c.execute(nodeMap);
        });

        return formatTreeNode(nodeMap.values());
    }


    /**
     * 获取符合条件的某个高度的父节点
     * @param id                被查询的节点ID
     * @param limitId           父节点查到该ID的节点位置
     * @param nodeType          父节点类型
     * @param skipMidNodeTypes  父节点中需要略过的节点类型
     * @param height            需要获取的节点高度
     * @param compatible        上述条件有可能得不到满足时，是否影响主流程。注：优先保证主流程时才能设置为true，否则有可能带来错误的数据
     * @return
     */
    public T getParent(String id, String limitId, String nodeType,String[] skipMidNodeTypes, int height, boolean compatible){
        List<T> parentList = getParent(limitId, new String[]{id}, false);
        if(CollectionUtils.isEmpty(parentList)){
            return null;
        }

        //过滤条件：父节点的类型、跳过的节点类型
        List<T> matchedNodes = parentList.stream()
                .filter(t->{
                    return StringUtils.isEmpty(nodeType)?true: nodeType.equalsIgnoreCase(t.getNodeType());
                })
                .filter(t->{
                    return ArrayUtils.isEmpty(skipMidNodeTypes) ? true : !ArrayUtils.contains(skipMidNodeTypes, t.getNodeType());
                }).collect(Collectors.toList());

        // Height counts back from the end of the filtered list: with 3 matches, height 1 picks
        // index 2 and height 3 picks index 0. A height above the match count throws, or in
        // compatible mode is clamped so index 0 is returned.
        if(!CollectionUtils.isEmpty(matchedNodes)){
            boolean heightNotMatched = height > matchedNodes.size();
            if(heightNotMatched){
                if(!compatible){
                    throw new NodeNotEnoughException(String.format("%s满足条件的父节点数量为: %s, 实际要获取的高度为: %s", id, matchedNodes.size(), height));
                }
                height = matchedNodes.size();
            }

            return matchedNodes.get(matchedNodes.size()- height);
        }

        return null;
    }

    /**
     * Used by buildTree; appendNode fills the list depth-first, each node followed by its loaded
     * descendants, and an empty result becomes the immutable Collections.emptyList().
     */
    public List<T> getChildren(String pid, String[] ignoredLeafTypes,String[] skipMidNodeTypes, int deep){
        List<T> children = new ArrayList<>(16);
        appendNode(children, pid,ignoredLeafTypes,skipMidNodeTypes, deep);
        if(CollectionUtils.isEmpty(children)){
            return Collections.emptyList();
        }
        return children;
    }



    private void appendNode(List<T> nodeList,String pid,String[] ignoredLeafTypes,String[] skipMidNodeTypes, int deep){
        //根据业务，deep=-1 时表示全部节点，直接返回。
        if(deep == -1){
            getChildren(pid, ignoredLeafTypes, -1).forEach(c->{
                nodeList.add(c);
            });
            return;
        }

        List<T> children = getChildren(pid, ignoredLeafTypes, 1);
        if(CollectionUtils.isEmpty(children)){
            return;
        }

        for(T c : children){
            nodeList.add(c);
            // A skipped-type node is kept, but its children load at the same depth. With deep 2
            // and root → A → B, only A and B load; if A's type is skipped, B's children load too.
            if(ArrayUtils.contains(skipMidNodeTypes, c.getNodeType())){
                //略过中间节点时深度不变
                appendNode(nodeList, c.getId(), ignoredLeafTypes, skipMidNodeTypes, deep);
            }else{
                if(deep > 1){
                    appendNode(nodeList, c.getId(), ignoredLeafTypes, skipMidNodeTypes, deep - 1);
                }
            }
        }
    }

    /**
     * Attaches each node to its parent's child list when that parent is in the collection; nodes
     * whose pid equals their own id or whose parent is absent stay top-level and are returned.
     */
    private List<T> formatTreeNode(Collection<T> dataList) {
        Map<String, T> nodeMap = dataList.stream().collect(Collectors.toMap(TreeNode::getId, node -> node));
        List<String> hasParentList = new ArrayList<>();
        dataList.forEach(data -> {
            String id = data.getId();
            String parentId = data.getPid();

            if(!id.equals(parentId)) {
                T parentNode = nodeMap.get(parentId);
                if(parentNode != null) {
                    T node = nodeMap.get(id);
                    parentNode.getChildren().add(node);
                    hasParentList.add(id);
                }
            }
        });
        // Removal waits until all links are made, so a node already attached to its parent can
        // still be found as the parent of its own children.
        for(String nodeId : hasParentList) {
            nodeMap.remove(nodeId);
        }
        return new ArrayList<>(nodeMap.values());
    }

    //是否异步
    public boolean async(){
        // True whenever the tree is loaded to a limited depth, since deep -1 loads every
        // descendant at once.
        return deep != -1;
    }

    public String getRootId() {
        return rootId;
    }

    public Boolean getShowRoot() {
        return showRoot;
    }

    public Integer getDeep() {
        return deep;
    }

    public List<String> getSelectedNodeIds() {
        return selectedNodeIds;
    }

    public List<String> getIgnoredLeafTypes() {
        return ignoredLeafTypes;
    }

    public List<String> getSkipMidNodeTypes() {
        return skipMidNodeTypes;
    }

    public List<String> getDisabledNodeTypes() {
        return disabledNodeTypes;
    }

    public List<String> getDisabledNodeIds() {
        return disabledNodeIds;
    }

    public void setRootId(String rootId) {
        this.rootId = rootId;
    }

    public void setShowRoot(Boolean showRoot) {
        this.showRoot = showRoot;
    }

    public void setDeep(Integer deep) {
        this.deep = deep;
    }

    public void setSelectedNodeIds(List<String> selectedNodeIds) {
        this.selectedNodeIds = selectedNodeIds;
    }

    public void setIgnoredLeafTypes(List<String> ignoredLeafTypes) {
        this.ignoredLeafTypes = ignoredLeafTypes;
    }

    public void setSkipMidNodeTypes(List<String> skipMidNodeTypes) {
        this.skipMidNodeTypes = skipMidNodeTypes;
    }

    public void setDisabledNodeTypes(List<String> disabledNodeTypes) {
        this.disabledNodeTypes = disabledNodeTypes;
    }

    public void setDisabledNodeIds(List<String> disabledNodeIds) {
        this.disabledNodeIds = disabledNodeIds;
    }
}
