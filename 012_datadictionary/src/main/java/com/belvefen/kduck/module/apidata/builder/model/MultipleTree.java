/*
 * Tree node for multi-select trees with two extra flags, both starting false. MultipleTreeBuilder
 * overwrites them on every node it builds.
 */
package com.belvefen.kduck.module.apidata.builder.model;

/**
 * 多选树节点：disabledCheck 为不可勾选，checked 为已勾选。
 */
public class MultipleTree<T> extends Tree<T> {

    private Boolean disabledCheck = false;

    private Boolean checked = false;

    public Boolean getDisabledCheck() {
        return disabledCheck;
    }

    public void setDisabledCheck(Boolean disabledCheck) {
        this.disabledCheck = disabledCheck;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }
}
