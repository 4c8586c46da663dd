/*
 * Plain bean for one hit of an organization tree search. Its accessors name the JSON properties
 * id, title and dataPath, so Jackson-based conversion such as ToBeanList can fill it from tree
 * nodes by property name.
 */
package com.belvefen.kduck.module.organization.tree.single.web.json.pack2;

/**
 * 组织树查询结果
 */
public class SearchTreeResponse {

    /**
     * 机构Id
     */
    private String id;

    /**
     * 标题：简称（全称）
     */
    private String title;

    /**
     * 数据路径
     */
    private String dataPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }
}
