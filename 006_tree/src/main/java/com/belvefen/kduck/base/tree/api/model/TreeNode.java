/*
 * Read-only node view: TreeBuildFactory keys nodes by getId, links them by getPid and filters by
 * getNodeType; getOriginPid holds a pid replaced by ReBuildTreeNodeCommand.
 */
package com.belvefen.kduck.base.tree.api.model;

import java.util.List;

public interface TreeNode<T> {

    String getId();

    String getTitle();

    //父节点ID
    String getPid();

    //节点类型
    String getNodeType();

    Boolean getLeaf();

    Boolean getExpand();

    Boolean getDisabled();

    Boolean getChecked();

    //层级
    Integer getLevel();

    String getOriginPid();

    Integer getOrder();

    //额外的业务数据
    T getData();

    List<T> getChildren();

}
