/*
 * Role maintenance on k_role through DefaultService. save and updateById share existCode, which
 * checks whether a code is taken by a role other than the one given. removeById first asks whether
 * any k_role_user row still points at the roles. Only then does it delete the roles and their
 * authority grants, in one transaction.
 */
package com.belvefen.kduck.module.role.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder.ConditionType;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.module.authority.service.AuthorityService;
import com.belvefen.kduck.module.role.service.Role;
import com.belvefen.kduck.module.role.service.RoleQuery;
import com.belvefen.kduck.module.role.service.RoleService;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class RoleServiceImpl extends DefaultService implements RoleService {

    private static final String TABLE_ROLE = "k_role";
    private static final String TABLE_ROLE_USER = "k_role_user";

    /**
     * Used by removeById to drop the grants held by deleted roles.
     */
    @Autowired
    private AuthorityService authorityService;

    @Override
    public Role getByCode(String roleCode) {
        return super.getForBean(TABLE_ROLE, "roleCode", roleCode, Role::new);
    }

    @Override
    public Role save(String roleCode, String roleName, Integer roleType, String remark) {
        // Passes no id to exclude, as a new role has none yet.
        if (existCode(roleCode, null)) {
            throw new RuntimeException("角色编码已存在");
        }
        Role role = new Role();
        role.setRoleCode(roleCode);
        role.setRoleName(roleName);
        role.setRoleType(roleType);
        role.setRemark(remark);
        // 新建的角色为启用状态
        role.setEnabled(1);
        // Returns the same Role object that was passed to add.
        super.add(TABLE_ROLE, role);
        return role;
    }

    @Override
    @Transactional
    public void removeById(String[] roleIds) {
        BeanEntityDef entityDef = super.getEntityDef(TABLE_ROLE_USER);
        Map<String, Object> paramMap = ParamMap.create("roleIds", roleIds).toMap();
        SelectBuilder builder = new SelectBuilder(entityDef, paramMap);
        // One query covers all ids: with ROLE_ID IN [r1, r2], removal is blocked if either role
        // still has a user.
        builder.where().and("ROLE_ID", ConditionType.IN, "roleIds", true);
        // 角色中包含用户时不能删除
        if (super.exist(builder.build())) {
            throw new RuntimeException("删除失败，角色中包含用户，请移除用户后再次尝试");
        }
        // Deletion happens only after the check. Under @Transactional, a runtime exception from
        // the authority delete also rolls back the role deletion.
        super.delete(TABLE_ROLE, roleIds);
        // Removes grants of type TYPE_ROLE for the deleted ids, with the second argument left
        // null.
        authorityService.delete(AuthorityService.TYPE_ROLE, null, roleIds);
    }

    @Override
    public void updateById(Role role, String roleId) {
        // The check runs only when the role carries a code, so an update without roleCode skips
        // it. Excluding roleId lets a role keep its own code: for r1 with code admin, ROLE_CODE =
        // admin AND ROLE_ID <> r1 finds no row.
        if (StringUtils.hasText(role.getRoleCode()) && existCode(role.getRoleCode(), roleId)) {
            throw new RuntimeException("角色编码已存在");
        }
        // The argument is written as the key, replacing any roleId the caller's map held.
        role.setRoleId(roleId);
        super.update(TABLE_ROLE, role);
    }

    @Override
    public Role getRole(String roleId) {
        return super.getForBean(TABLE_ROLE, roleId, Role::new);
    }

    @Override
    public List<Role> listRole(RoleQuery query, Page page) {
        BeanEntityDef entityDef = super.getEntityDef(TABLE_ROLE);
        SelectBuilder builder = new SelectBuilder(entityDef, query);
        // Text fields match by CONTAINS and type and status by EQUALS, each bound to the
        // same-named RoleQuery key.
        builder.where()
                .and("ROLE_CODE", ConditionType.CONTAINS, "roleCode")
                .and("ROLE_NAME", ConditionType.CONTAINS, "roleName")
                .and("REMARK", ConditionType.CONTAINS, "remark")
                .and("ROLE_TYPE", ConditionType.EQUALS, "roleType")
                .and("ENABLED", ConditionType.EQUALS, "enabled");
        return super.listForBean(builder.build(), page, Role::new);
    }

    @Override
    public void updateEnable(String roleId, boolean enabled) {
        // Writes only roleId and enabled, mapping true to 1 and false to 0.
        Map<String, Object> valueMap = ParamMap.create("roleId", roleId).set("enabled", enabled ? 1 : 0).toMap();
        super.update(TABLE_ROLE, valueMap);
    }

    /**
     * 角色编码是否已被其他角色使用
     * @param roleId 排除的角色（新增时为null）
     */
    private boolean existCode(String roleCode, String roleId) {
        BeanEntityDef entityDef = super.getEntityDef(TABLE_ROLE);
        Map<String, Object> paramMap = ParamMap.create("roleCode", roleCode).set("roleId", roleId).toMap();
        SelectBuilder builder = new SelectBuilder(entityDef, paramMap);
        // NOT_EQUALS on roleId is what lets updateById ignore the role being edited.
        builder.where().and("ROLE_CODE", ConditionType.EQUALS, "roleCode", true)
                .and("ROLE_ID", ConditionType.NOT_EQUALS, "roleId");
        return super.exist(builder.build());
    }
}
