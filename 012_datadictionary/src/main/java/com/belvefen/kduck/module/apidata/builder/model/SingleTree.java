/*
 * Tree node for single-select trees. Its extra flag starts false and is overwritten by
 * SingleTreeBuilder.
 */
package com.belvefen.kduck.module.apidata.builder.model;

/**
 * 单选树节点：disabled 为不可选。
 */
public class SingleTree<T> extends Tree<T> {

    private Boolean disabled = false;

    public Boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }
}
