/*
 * Child node type: reading pid or level throws a RuntimeException when the value is null instead
 * of returning it, and the other getters keep the checks inherited from GetTreeResponse.
 */
package com.belvefen.kduck.module.position.tree.web.json.pack1;

/**
 * 机构岗位树的下级节点：与顶层节点相同，但 pid 与 level 必须有值
 */
public class ChildrenData extends GetTreeResponse {

    @Override
    public String getPid() {
        if (super.getPid() == null) {
            throw new RuntimeException("pid不能为null");
        }
        return super.getPid();
    }

    @Override
    public Integer getLevel() {
        if (super.getLevel() == null) {
            throw new RuntimeException("level不能为null");
        }
        return super.getLevel();
    }
}
