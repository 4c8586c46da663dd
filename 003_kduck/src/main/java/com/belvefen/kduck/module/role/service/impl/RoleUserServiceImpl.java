/*
 * Manages k_role_user rows that link roles to users, plus the organization scopes attached to each
 * link. saveRoleUser inserts only the role-user pairs that getRoleUserId does not already find.
 * saveRoleUserScope calls it first, then looks up each pair's id again to register scopes through
 * ScopeService, using the link id as manager id. getUserRoles, isBuildInRole and listRoleUser are
 * SelectBuilder joins over aliased tables, and getUserRoles matches scope rows by that same link
 * id.
 */
package com.belvefen.kduck.module.role.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder.ConditionType;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.module.organization.service.Organization;
import com.belvefen.kduck.module.organization.service.OrganizationService;
import com.belvefen.kduck.module.role.service.Role;
import com.belvefen.kduck.module.role.service.RoleService;
import com.belvefen.kduck.module.role.service.RoleUser;
import com.belvefen.kduck.module.role.service.RoleUserQuery;
import com.belvefen.kduck.module.role.service.RoleUserService;
import com.belvefen.kduck.module.scope.service.ManagerType;
import com.belvefen.kduck.module.scope.service.ScopeOrgan;
import com.belvefen.kduck.module.scope.service.ScopeService;
import com.belvefen.kduck.module.user.service.User;
import com.belvefen.kduck.module.user.service.UserService;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.utils.BeanDefUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class RoleUserServiceImpl extends DefaultService implements RoleUserService {

    private static final String TABLE_ROLE = "k_role";
    private static final String TABLE_ROLE_USER = "k_role_user";

    /**
     * Resolves a role code to its id in the code-based saveRoleUser.
     */
    @Autowired
    private RoleService roleService;
    /**
     * Supplies the user name stored as manager name in saveRoleUserScope.
     */
    @Autowired
    private UserService userService;
    /**
     * Supplies organization names for the scope entries.
     */
    @Autowired
    private OrganizationService organizationService;
    @Autowired
    private ScopeService scopeService;

    @Override
    @Transactional
    public void saveRoleUser(String roleCode, String[] userIds) {
        Role role = roleService.getByCode(roleCode);
        // The code must name an existing role; its id goes to the array overload as a one-element
        // array.
        saveRoleUser(new String[]{role.getRoleId()}, userIds);
    }

    @Override
    @Transactional
    public void saveRoleUser(String[] roleIds, String[] userIds) {
        List<RoleUser> list = new ArrayList<>();
        // Every role is paired with every user: 2 roles and 3 users give 6 lookups and at most 6
        // new rows.
        for (String roleId : roleIds) {
            for (String userId : userIds) {
                // 已存在的角色用户跳过
                if (getRoleUserId(roleId, userId) == null) {
                    RoleUser roleUser = new RoleUser();
                    roleUser.setRoleId(roleId);
                    roleUser.setUserId(userId);
                    list.add(roleUser);
                }
            }
        }
        // When nothing is new, as when every pair exists or either array is empty, the batch
        // insert is skipped.
        if (!list.isEmpty()) {
            super.batchAdd(TABLE_ROLE_USER, list);
        }
    }

    @Override
    public String getRoleUserId(String roleId, String userId) {
        BeanEntityDef entityDef = super.getEntityDef(TABLE_ROLE_USER);
        Map<String, Object> paramMap = ParamMap.create("roleId", roleId).set("userId", userId).toMap();
        SelectBuilder builder = new SelectBuilder(entityDef, paramMap);
        // Both columns must match, so the result is the id of that exact pair.
        builder.where()
                .and("ROLE_ID", ConditionType.EQUALS, "roleId", true)
                .and("USER_ID", ConditionType.EQUALS, "userId", true);
        ValueMap valueMap = super.get(builder.build());
        // Null when the pair has no row.
        return valueMap == null ? null : valueMap.getValueAsString("roleUserId");
    }

    @Override
    public void removeById(String[] roleUserIds) {
        super.delete(TABLE_ROLE_USER, roleUserIds);
    }

    @Override
    public void updateRoleUser(String roleUserId, String roleId) {
        Map<String, Object> valueMap = ParamMap.create("roleUserId", roleUserId).set("roleId", roleId).toMap();
        // The map holds only roleUserId and roleId, so the link keeps its id and its user.
        super.update(TABLE_ROLE_USER, valueMap);
    }

    @Override
    public List<RoleUser> getUserRoles(String userId, String orgId) {
        BeanEntityDef roleUserDef = super.getEntityDef(TABLE_ROLE_USER);
        BeanEntityDef roleDef = super.getEntityDef(TABLE_ROLE);
        Map<String, Object> paramMap = ParamMap.create("userId", userId).toMap();

        SelectBuilder builder = new SelectBuilder(paramMap);
        // Selects all link fields under ru, plus only roleCode and roleName from the role under r.
        builder.bindFields("ru", roleUserDef.getFieldList())
                .bindFields("r", BeanDefUtils.includeField(roleDef.getFieldList(), "roleCode", "roleName"));
        // Inner join on roleId: a link whose role row is gone is not returned.
        builder.from("ru", roleUserDef).innerJoinOn("r", roleDef, "roleId");
        builder.where().and("ru.USER_ID", ConditionType.EQUALS, "userId", true);

        // 指定机构时，只取在该机构有管理范围（role_user）的角色用户
        if (StringUtils.hasText(orgId)) {
            BeanEntityDef scopeDef = super.getEntityDef(ScopeService.TABLE_SCOPE);
            Map<String, Object> scopeParamMap = ParamMap.create("orgId", orgId).set("managerType", ManagerType.role_user.name()).toMap();
            SelectBuilder scopeBuilder = new SelectBuilder(scopeDef, scopeParamMap);
            // The subquery selects only managerId, giving the single column the IN test needs.
            scopeBuilder.bindFields("", BeanDefUtils.includeField(scopeDef.getFieldList(), "managerId"));
            scopeBuilder.where("ORG_ID", ConditionType.EQUALS, "orgId")
                    .and("MANAGER_TYPE", ConditionType.EQUALS, "managerType");
            // Keeps links whose ROLE_USER_ID appears as managerId in a scope row for this orgId
            // with manager type role_user, which is how saveRoleUserScope records them.
            builder.where().and("ru.ROLE_USER_ID", ConditionType.IN, scopeBuilder.build());
        }
        return super.listForBean(builder.build(), RoleUser::new);
    }

    @Override
    public boolean isBuildInRole(String userId, String[] roleCodes) {
        BeanEntityDef roleUserDef = super.getEntityDef(TABLE_ROLE_USER);
        BeanEntityDef roleDef = super.getEntityDef(TABLE_ROLE);
        // roleCodes is bound as an array for the IN condition.
        Map<String, Object> paramMap = ParamMap.create("userId", userId).set("roleCodes", roleCodes).toMap();

        SelectBuilder builder = new SelectBuilder(paramMap);
        builder.bindFields("ru", roleUserDef.getFieldList());
        builder.from("ru", roleUserDef).innerJoinOn("r", roleDef, "roleId");
        builder.where()
                .and("ru.USER_ID", ConditionType.EQUALS, "userId", true)
                .and("r.ROLE_CODE", ConditionType.IN, "roleCodes", true);
        // True as soon as one link of the user joins to a role with one of the codes.
        return super.exist(builder.build());
    }

    @Override
    public List<RoleUser> listRoleUser(RoleUserQuery query, Page page) {
        BeanEntityDef roleUserDef = super.getEntityDef(TABLE_ROLE_USER);
        // The v_user_account view supplies the user and account columns that the filters refer to.
        BeanEntityDef userDef = super.getEntityDef("v_user_account");

        SelectBuilder builder = new SelectBuilder(query);
        builder.bindFields("ru", roleUserDef.getFieldList())
                .bindFields("vua", userDef.getFieldList());
        // Inner join on userId, so links without a matching user-account row are left out.
        builder.from("ru", roleUserDef).innerJoinOn("vua", userDef, "userId");
        builder.where()
                .and("ru.ROLE_ID", ConditionType.EQUALS, "roleId")
                .and("vua.USER_NAME", ConditionType.CONTAINS, "userName")
                .and("vua.USER_TYPE", ConditionType.EQUALS, "userType")
                .and("vua.ACCOUNT_NAME", ConditionType.CONTAINS, "accountName")
                .and("vua.ACCOUNT_STATE", ConditionType.EQUALS, "accountState");
        return super.listForBean(builder.build(), page, RoleUser::new);
    }

    @Override
    @Transactional
    public void saveRoleUserScope(String[] roleIds, String[] userIds, String[] orgIds) {
        // Must run first: the loop below needs a row for each pair so that getRoleUserId returns
        // its id.
        saveRoleUser(roleIds, userIds);

        List<ScopeOrgan> scopeOrgans = new ArrayList<>();
        // With null orgIds the scope list stays empty, and addScopeByManager is still called once
        // per pair with an empty array.
        if (orgIds != null) {
            for (String orgId : orgIds) {
                // One organization lookup per id; its name travels with the id in the ScopeOrgan.
                Organization organization = organizationService.getOrganization(orgId);
                scopeOrgans.add(new ScopeOrgan(orgId, organization.getOrgName()));
            }
        }
        // 每个角色用户管理所选的机构（保留原有管理范围）
        for (String userId : userIds) {
            // The user is fetched once and reused for all roles. For example, 2 users and 3 roles
            // make 6 addScopeByManager calls, each with every selected organization.
            User user = userService.getUser(userId);
            for (String roleId : roleIds) {
                String roleUserId = getRoleUserId(roleId, userId);
                // The manager id is the link id and the manager type is role_user, the pair that
                // getUserRoles later filters on.
                scopeService.addScopeByManager(roleUserId, user.getUserName(), scopeOrgans.toArray(new ScopeOrgan[0]), ManagerType.role_user, false);
            }
        }
    }
}
