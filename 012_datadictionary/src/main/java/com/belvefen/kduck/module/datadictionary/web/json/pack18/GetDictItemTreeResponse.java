package com.belvefen.kduck.module.datadictionary.web.json.pack18;

import java.util.List;

public class GetDictItemTreeResponse {

	/**
	 * 字典项ID
	 */
	private String id;

	/**
	 * 字典项名称
	 */
	private String title;

	/**
	 * 父字典节点ID
	 */
	private String pid;

	/**
	 * 是否选中
	 */
	private Boolean selected;

	/**
	 * 是否展开
	 */
	private Boolean expand;

	/**
	 * 是否叶子节点
	 */
	private Boolean leaf;

	/**
	 * 节点层级
	 */
	private Integer level;

	/**
	 * 额外数据对象
	 */
	private DataData data;

	/**
	 * 子树形数组
	 */
	private List<ChildrenData> children;

	/**
	 * All fields begin null, so when building the node with setters, fill each checked field
	 * before it is read.
	 */
	public GetDictItemTreeResponse() {}
	
	/**
	 * Stores each argument as given; a null id, title, selected, expand, leaf or level passes here
	 * but makes its getter throw later.
	 */
	public GetDictItemTreeResponse(String id,String title,String pid,Boolean selected,Boolean expand,Boolean leaf,Integer level,DataData data,List<ChildrenData> children) {
		this.id = id;
		this.title = title;
		this.pid = pid;
		this.selected = selected;
		this.expand = expand;
		this.leaf = leaf;
		this.level = level;
		this.data = data;
		this.children = children;
	}

	/**
	 * 设置字典项ID
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 获取字典项ID
	 */
	public String getId() {
		if (id == null) {
			throw new RuntimeException("id不能为null");
		}
		return id;
	}

	/**
	 * 设置字典项名称
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 获取字典项名称
	 */
	public String getTitle() {
		if (title == null) {
			throw new RuntimeException("title不能为null");
		}
		return title;
	}

	/**
	 * 设置父字典节点ID
	 */
	public void setPid(String pid) {
		this.pid = pid;
	}

	/**
	 * 获取父字典节点ID
	 */
	public String getPid() {
		// Returns pid unchecked, so it may stay null.
		return pid;
	}

	/**
	 * 设置是否选中
	 */
	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	/**
	 * 获取是否选中
	 */
	public Boolean getSelected() {
		if (selected == null) {
			throw new RuntimeException("selected不能为null");
		}
		return selected;
	}

	/**
	 * 设置是否展开
	 */
	public void setExpand(Boolean expand) {
		this.expand = expand;
	}

	/**
	 * 获取是否展开
	 */
	public Boolean getExpand() {
		if (expand == null) {
			throw new RuntimeException("expand不能为null");
		}
		return expand;
	}

	/**
	 * 设置是否叶子节点
	 */
	public void setLeaf(Boolean leaf) {
		this.leaf = leaf;
	}

	/**
	 * 获取是否叶子节点
	 */
	public Boolean getLeaf() {
		if (leaf == null) {
			throw new RuntimeException("leaf不能为null");
		}
		return leaf;
	}

	/**
	 * 设置节点层级
	 */
	public void setLevel(Integer level) {
		this.level = level;
	}

	/**
	 * 获取节点层级
	 */
	public Integer getLevel() {
		if (level == null) {
			throw new RuntimeException("level不能为null");
		}
		return level;
	}

	/**
	 * 设置额外数据对象
	 */
	public void setData(DataData data) {
		this.data = data;
	}

	/**
	 * 获取额外数据对象
	 */
	public DataData getData() {
		return data;
	}

	/**
	 * 设置子树形数组
	 */
	public void setChildren(List<ChildrenData> children) {
		this.children = children;
	}

	/**
	 * 获取子树形数组
	 */
	public List<ChildrenData> getChildren() {
		// Returns the stored list or null; a node built without children yields null here rather
		// than an empty list.
		return children;
	}

}
