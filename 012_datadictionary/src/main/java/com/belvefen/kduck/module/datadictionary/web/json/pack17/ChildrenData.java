package com.belvefen.kduck.module.datadictionary.web.json.pack17;

import java.util.List;

public class ChildrenData {

	/**
	 * 字典ID
	 */
	private String id;

	/**
	 * 字典名称
	 */
	private String title;

	/**
	 * 父字典ID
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
	 * 子数组
	 */
	private List<ChildrenData> children;

	/**
	 * All fields start null, so the six checked getters throw until their setters have run.
	 */
	public ChildrenData() {}
	
	/**
	 * Keeps the given children list itself rather than a copy, so later changes to that list show
	 * up in this node.
	 */
	public ChildrenData(String id,String title,String pid,Boolean selected,Boolean expand,Boolean leaf,Integer level,DataData data,List<ChildrenData> children) {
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
	 * 设置字典ID
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 获取字典ID
	 */
	public String getId() {
		if (id == null) {
			throw new RuntimeException("id不能为null");
		}
		return id;
	}

	/**
	 * 设置字典名称
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 获取字典名称
	 */
	public String getTitle() {
		if (title == null) {
			throw new RuntimeException("title不能为null");
		}
		return title;
	}

	/**
	 * 设置父字典ID
	 */
	public void setPid(String pid) {
		this.pid = pid;
	}

	/**
	 * 获取父字典ID
	 */
	public String getPid() {
		// Returns null without complaint, unlike getId, so pid may stay unset.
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
	 * 设置子数组
	 */
	public void setChildren(List<ChildrenData> children) {
		this.children = children;
	}

	/**
	 * 获取子数组
	 */
	public List<ChildrenData> getChildren() {
		// May return null when no children were set; code walking the tree must check for that
		// before iterating.
		return children;
	}

}
