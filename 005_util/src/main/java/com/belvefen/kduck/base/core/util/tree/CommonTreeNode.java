/*
 * Tree node whose id, parent id, title, sort number and attached data are plain fields, filled
 * through the full constructor or the setters and returned by the getters that BaseNode declares.
 */
package com.belvefen.kduck.base.core.util.tree;

/**
 * 通用树节点，节点数据由构造时给出
 *
 * @param <T> 节点关联的原数据类型
 */
public class CommonTreeNode<T> extends BaseNode<T> {

    private static final long serialVersionUID = 1L;

    private String id;
    private String pid;
    private String title;
    private Integer sortNum;
    private T data;

    /**
     * Leaves every field null for setter-based filling.
     */
    public CommonTreeNode() {
    }

    /**
     * Stores the values as given, without checks; a null pid or sortNum stays null.
     */
    public CommonTreeNode(String id, String pid, String title, Integer sortNum, T data) {
        this.id = id;
        this.pid = pid;
        this.title = title;
        this.sortNum = sortNum;
        this.data = data;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getPid() {
        return pid;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Integer getSortNum() {
        return sortNum;
    }

    @Override
    public T getData() {
        return data;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSortNum(Integer sortNum) {
        this.sortNum = sortNum;
    }

    public void setData(T data) {
        this.data = data;
    }
}
