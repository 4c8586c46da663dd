/*
 * Holds one tree node: its id, title, parent id, display flags, order and the data item it came
 * from. build fills a node from a data item through caller-supplied extractor functions, and
 * getTreeNodeList does this for a whole list. level and the four boolean flags are not touched by
 * build, so they can only change through the setters.
 */
package com.belvefen.kduck.base.tree.core.model;

import com.belvefen.kduck.base.tree.api.model.TreeNode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 节点基础类型
 */
public class BaseTreeNode<T> implements TreeNode {

    private String id;//编号

    private String title;//标题

    private String pid;//父节点

    /**
     * build sets this to the same value as pid, so it still holds the first parent after setPid
     * changes pid.
     */
    private String originPid;//原始父节点编号

    /**
     * Has no default and build does not set it, so it stays null until setLevel is called.
     */
    private Integer level;//节点所在的层级

    /**
     * This flag and the three below it start false, and build leaves all four unchanged.
     */
    private Boolean leaf = false;//是否为叶子结点

    private Boolean expand = false;//是否展开

    private Boolean checked = false;//是否选中

    private Boolean disabled = false;//是否禁用

    private String nodeType;//节点类型

    /**
     * Defaults to 0, but build overwrites it with whatever getOrder returns, including null.
     */
    private Integer order = 0;//排序

    private T data;//节点相关的信息

    /**
     * Starts as an empty list. getChildren returns this same list, so callers that add to it
     * change this node.
     */
    private List<T> children = new ArrayList<>();//子节点

    /**
     * 获取节点是否被选择
     */
    public Boolean getSelected() {
        // Returns the same value as getChecked, because both read the checked field.
        return this.checked;
    }

    /**
     * 根据数据创建树节点
     *
     * @param data 树节点数据
     * @param getId 获取Id方法
     * @param getTitle 获取标题方法
     * @param getParentId 获取父节点Id方法
     * @param getNodeType 获取节点类型方法
     * @param getOrder 获取节点排序方法
     */
    public BaseTreeNode<T> build(T data, Function<T, String> getId, Function<T, String> getTitle, Function<T, String> getParentId,
                                 Function<T, String> getNodeType, Function<T, Integer> getOrder) {
        // Each extractor is applied once to data, in the order below. The node itself is changed
        // and returned, so the call can be chained after the constructor.
        this.id = getId.apply(data);
        this.title = getTitle.apply(data);
        this.pid = getParentId.apply(data);
        this.originPid = this.pid;
        this.nodeType = getNodeType.apply(data);
        this.order = getOrder.apply(data);
        this.data = data;
        return this;
    }

    /**
     * 根据树节点数据创建节点列表
     *
     * @param dataList 树节点数据
     * @param getId 获取Id方法
     * @param getTitle 获取标题方法
     * @param getParentId 获取父节点Id方法
     * @param getNodeType 获取节点类型方法
     * @param getOrder 获取节点排序方法
     */
    public static <T> List<BaseTreeNode<T>> getTreeNodeList(List<T> dataList, Function<T, String> getId, Function<T, String> getTitle,
                                                            Function<T, String> getParentId, Function<T, String> getNodeType, Function<T, Integer> getOrder) {
        // Creates one new node for each element and keeps the input order, so an empty list gives
        // an empty list. Every node is built with the same five extractor functions.
        return dataList.stream().map(data -> {
            BaseTreeNode<T> baseTreeNode = new BaseTreeNode<>();
            return baseTreeNode.build(data, getId, getTitle, getParentId, getNodeType, getOrder);
        }).collect(Collectors.toList());
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getPid() {
        return this.pid;
    }

    @Override
    public String getOriginPid() {
        return this.originPid;
    }

    @Override
    public Integer getLevel() {
        return this.level;
    }

    @Override
    public Boolean getLeaf() {
        return this.leaf;
    }

    @Override
    public Boolean getExpand() {
        return this.expand;
    }

    @Override
    public Boolean getChecked() {
        return this.checked;
    }

    @Override
    public Boolean getDisabled() {
        return this.disabled;
    }

    @Override
    public String getNodeType() {
        return this.nodeType;
    }

    @Override
    public Integer getOrder() {
        return this.order;
    }

    @Override
    public T getData() {
        return this.data;
    }

    @Override
    public List<T> getChildren() {
        return this.children;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setPid(final String pid) {
        this.pid = pid;
    }

    public void setOriginPid(final String originPid) {
        this.originPid = originPid;
    }

    public void setLevel(final Integer level) {
        this.level = level;
    }

    public void setLeaf(final Boolean leaf) {
        this.leaf = leaf;
    }

    public void setExpand(final Boolean expand) {
        this.expand = expand;
    }

    public void setChecked(final Boolean checked) {
        this.checked = checked;
    }

    public void setDisabled(final Boolean disabled) {
        this.disabled = disabled;
    }

    public void setNodeType(final String nodeType) {
        this.nodeType = nodeType;
    }

    public void setOrder(final Integer order) {
        this.order = order;
    }

    public void setData(final T data) {
        this.data = data;
    }

    /**
     * Stores the given list itself, so passing null makes getChildren return null.
     */
    public void setChildren(final List<T> children) {
        this.children = children;
    }

    @Override
    public String toString() {
        // Includes data and children through their own toString, so the output grows with the size
        // of both.
        return "BaseTreeNode(id=" + this.getId() + ", title=" + this.getTitle() + ", pid=" + this.getPid() + ", originPid=" + this.getOriginPid() + ", level=" + this.getLevel() + ", leaf=" + this.getLeaf() + ", expand=" + this.getExpand() + ", checked=" + this.getChecked() + ", disabled=" + this.getDisabled() + ", nodeType=" + this.getNodeType() + ", order=" + this.getOrder() + ", data=" + this.getData() + ", children=" + this.getChildren() + ")";
    }
}
