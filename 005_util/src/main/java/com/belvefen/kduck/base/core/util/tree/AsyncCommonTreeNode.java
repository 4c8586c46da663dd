/*
 * Tree node that reports leaf status from its stored isLeaf flag rather than from its children.
 */
package com.belvefen.kduck.base.core.util.tree;

public class AsyncCommonTreeNode<T> extends CommonTreeNode<T> {

    /**
     * 覆盖 BaseNode.getIsLeaf 方法，实现叶子节点的懒加载
     * @return
     */
    @Override
    public Boolean getIsLeaf(){
        return isLeaf;
    }

}
