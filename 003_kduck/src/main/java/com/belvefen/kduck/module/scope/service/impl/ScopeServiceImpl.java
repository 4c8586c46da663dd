/*
 * Maintains the scope table that links organizations to the users, roles, role users and posts
 * that manage them, and reads it back in both directions. Writes go through addScopeByOrg or
 * addScopeByManager, which can clear old rows, skip pairs already stored for the same type, and
 * batch-insert the rest. deleteScope also removes matching entries through the authority service.
 * Reads build a SelectBuilder over the table definition, matching named parameters to column
 * conditions, and turn rows into ScopeManager or ScopeOrgan objects. listScopeObjs merges the
 * organization's scoped user accounts with its positions into maps of one shape.
 */
package com.belvefen.kduck.module.scope.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.DeleteBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.module.authority.service.AuthorityService;
import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccount;
import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccountQuery;
import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccountService;
import com.belvefen.kduck.module.position.service.Position;
import com.belvefen.kduck.module.position.service.PositionService;
import com.belvefen.kduck.module.scope.service.ManagerType;
import com.belvefen.kduck.module.scope.service.Scope;
import com.belvefen.kduck.module.scope.service.ScopeManager;
import com.belvefen.kduck.module.scope.service.ScopeOrgan;
import com.belvefen.kduck.module.scope.service.ScopeService;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class ScopeServiceImpl extends DefaultService implements ScopeService {
    @Autowired
    private OrgUserAccountService orgUserAccountService;
    @Autowired
    private PositionService positionService;
    @Autowired
    private AuthorityService authorityService;

    /**
     * Skips the batch insert when the input was empty or when every candidate was dropped because
     * it already existed.
     */
    private void addBatchScope(Scope[] scopes) {
        if (scopes != null && scopes.length > 0) {
            super.batchAdd(TABLE_SCOPE, scopes);
        }
    }

    @Override
    public void addScopeByOrg(String orgId, String orgName, ScopeManager[] scopeManagers, ManagerType managerType, boolean isReplace) {
        // An empty org id is rejected before the replace step, so no delete is issued with it.
        if (StringUtils.isEmpty(orgId)) {
            throw new RuntimeException("机构主键不能为空");
        }
        // Replace mode deletes every row of this organization whatever its manager type, not only
        // rows of managerType, before the new rows are added.
        if (isReplace) {
            deleteScopeByOrgId(new String[]{orgId});
        }
        if (scopeManagers != null && scopeManagers.length > 0) {
            List<Scope> list = new ArrayList<>();
            for (ScopeManager scopeManager : scopeManagers) {
                // exist checks stored rows only, so the same manager id given twice in the array
                // is queued twice. managerType must be non-null because both exist and
                // setManagerType call name() on it.
                if (!exist(orgId, scopeManager.getManagerId(), managerType)) {
                    Scope scope = new Scope();
                    scope.setOrgId(orgId);
                    scope.setOrgName(orgName);
                    scope.setManagerId(scopeManager.getManagerId());
                    scope.setManagerName(scopeManager.getManagerName());
                    scope.setManagerType(managerType.name());
                    list.add(scope);
                }
            }
            addBatchScope(list.toArray(new Scope[0]));
        }
    }

    @Override
    public void addScopeByManager(String managerId, String managerName, ScopeOrgan[] scopeOrgans, ManagerType managerType, boolean isReplace) {
        if (StringUtils.isEmpty(managerId)) {
            throw new RuntimeException("管理对象主键不能为空");
        }
        // Replace mode deletes every row of this manager across all organizations and manager
        // types.
        if (isReplace) {
            deleteScopeByManageId(new String[]{managerId});
        }
        if (scopeOrgans != null && scopeOrgans.length > 0) {
            List<Scope> list = new ArrayList<>();
            for (ScopeOrgan scopeOrg : scopeOrgans) {
                // Uses the same per-pair existence check as addScopeByOrg, with the roles of
                // organization and manager swapped.
                if (!exist(scopeOrg.getOrgId(), managerId, managerType)) {
                    Scope scope = new Scope();
                    scope.setOrgId(scopeOrg.getOrgId());
                    scope.setOrgName(scopeOrg.getOrgName());
                    scope.setManagerId(managerId);
                    scope.setManagerName(managerName);
                    scope.setManagerType(managerType.name());
                    list.add(scope);
                }
            }
            addBatchScope(list.toArray(new Scope[0]));
        }
    }

    @Override
    public void addScopeByManager(String[] managerIds, String[] managerNames, ScopeOrgan[] scopeOrgans, ManagerType managerType, boolean isReplace) {
        // Delegates once per manager, so managerIds must be non-null and managerNames at least as
        // long. With isReplace set, each manager's old rows are cleared just before its own rows
        // are added. The same scopeOrgans array is applied to every manager.
        for (int i = 0; i < managerIds.length; i++) {
            addScopeByManager(managerIds[i],managerNames[i], scopeOrgans,managerType,isReplace);
        }
    }

    private void deleteScopeByOrgId(String[] orgId) {
        super.delete(TABLE_SCOPE, "orgId", orgId);
    }

    private void deleteScopeByManageId(String[] managerId) {
        super.delete(TABLE_SCOPE, "managerId", managerId);
    }

    @Override
    public void deleteScope(String[] orgIds, String[] managerIds) {
        // Only the manager ids are checked here; orgIds is not validated.
        if (managerIds == null || managerIds.length == 0) {
            throw new RuntimeException("管理对象主键不能为空");
        }
        BeanEntityDef entityDef = super.getEntityDef(TABLE_SCOPE);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("orgIds", orgIds);
        paramMap.put("managerIds", managerIds);
        // Both IN conditions take their values by name from paramMap, so the keys orgIds and
        // managerIds must match the names given in where().
        DeleteBuilder deleteBuilder = new DeleteBuilder(entityDef, paramMap);
        deleteBuilder.where()
                .and("ORG_ID", ConditionBuilder.ConditionType.IN, "orgIds")
                .and("MANAGER_ID", ConditionBuilder.ConditionType.IN, "managerIds");
        super.executeUpdate(deleteBuilder.build());
        //删除相关的业务权限
        if (managerIds != null && managerIds.length > 0) {
            // When org ids are given, authority entries are deleted with one call per organization
            // for the whole manager list; two orgs give two calls. Without org ids, a single call
            // passes a null org.
            if (orgIds != null && orgIds.length > 0) {
                for (String oid : orgIds) {
                    authorityService.delete(null, oid, managerIds);
                }
            } else {
                authorityService.delete(null, null, managerIds);
            }
        }
    }

    @Override
    public boolean exist(String orgId, String managerId, ManagerType managerType) {
        BeanEntityDef entityDef = super.getEntityDef(TABLE_SCOPE);
        Map<String, Object> map = new HashMap<>();
        map.put("orgId", orgId);
        map.put("managerId", managerId);
        // A match needs the same org, manager and type. managerType must be non-null because
        // name() is called on it.
        map.put("managerType", managerType.name());
        SelectBuilder builder = new SelectBuilder(entityDef, map);
        builder.where()
                .and("ORG_ID", ConditionBuilder.ConditionType.EQUALS, "orgId")
                .and("MANAGER_ID", ConditionBuilder.ConditionType.EQUALS, "managerId")
                .and("MANAGER_TYPE", ConditionBuilder.ConditionType.EQUALS, "managerType");
        boolean exist = super.exist(builder.build());
        return exist;
    }

    @Override
    public List<ScopeManager> listManager(String orgId, ManagerType managerType, String managerName, Page page) {
        // A null type is passed on as a null parameter instead of failing, unlike exist and
        // listByOrgUser.
        String type = managerType != null ? managerType.name() : null;
        Map<String, Object> param = ParamMap.create().set("type", type).
                set("orgId", orgId).
                set("managerName", managerName).
                toMap();
        BeanEntityDef entityDef = super.getEntityDef(TABLE_SCOPE);
        SelectBuilder selectBuilder = new SelectBuilder(entityDef, param);
        // MANAGER_NAME uses CONTAINS, so a fragment of a name can match. Results are sorted by
        // manager name and limited by page.
        selectBuilder.where()
                .and("ORG_ID", ConditionBuilder.ConditionType.EQUALS, "orgId")
                .and("MANAGER_TYPE", ConditionBuilder.ConditionType.EQUALS, "type")
                .and("MANAGER_NAME", ConditionBuilder.ConditionType.CONTAINS, "managerName")
                .orderBy().asc("MANAGER_NAME");
        ValueMapList list = super.list(selectBuilder.build(), page);
        List<ScopeManager> scopeManagerList = new ArrayList<>();
        // Only id, name and type are copied. Row keys are the camelCase field names, not the
        // column names used in the conditions.
        for (ValueMap valueMap : list) {
            ScopeManager scopeManager = new ScopeManager();
            scopeManager.setManagerId(valueMap.getValueAsString("managerId"));
            scopeManager.setManagerName(valueMap.getValueAsString("managerName"));
            scopeManager.setManagerType(valueMap.getValueAsString("managerType"));
            scopeManagerList.add(scopeManager);
        }
        return scopeManagerList;
    }

    @Override
    public List<ScopeOrgan> listOrg(String managerId, String orgName, String managerType, Page page) {
        BeanEntityDef entityDef = super.getEntityDef(TABLE_SCOPE);
        Map<String, Object> param = ParamMap.create().set("managerId", managerId).
                set("orgName", orgName).
                set("managerType",managerType).toMap();
        SelectBuilder selectBuilder = new SelectBuilder(entityDef, param);
        // managerType is a raw string here, so it must equal the stored enum name exactly, such as
        // user or role.
        selectBuilder.where()
                .and("MANAGER_ID", ConditionBuilder.ConditionType.EQUALS, "managerId")
                .and("ORG_NAME", ConditionBuilder.ConditionType.CONTAINS, "orgName")
                .and("MANAGER_TYPE", ConditionBuilder.ConditionType.EQUALS, "managerType")
                .orderBy().asc("ORG_NAME");
        ValueMapList list = super.list(selectBuilder.build(), page);
        List<ScopeOrgan> scopeOrgList = new ArrayList<>();
        for (ValueMap valueMap : list) {
            ScopeOrgan scopeOrgan = new ScopeOrgan();
            scopeOrgan.setOrgId(valueMap.getValueAsString("orgId"));
            scopeOrgan.setOrgName(valueMap.getValueAsString("orgName"));
            scopeOrgList.add(scopeOrgan);
        }
        return scopeOrgList;
    }

    @Override
    public List<ScopeManager> listByOrgUser(String orgId, String[] managerId, ManagerType managerType) {
        // managerType must be non-null. managerId feeds an IN condition, and listOrgUserAccount
        // passes null for it.
        Map<String, Object> param = ParamMap.create().set("type", managerType.name()).
                set("orgId", orgId).
                set("managerId", managerId).
                toMap();
        BeanEntityDef entityDef = super.getEntityDef(TABLE_SCOPE);
        SelectBuilder selectBuilder = new SelectBuilder(entityDef, param);
        selectBuilder.where()
                .and("ORG_ID", ConditionBuilder.ConditionType.EQUALS, "orgId")
                .and("MANAGER_TYPE", ConditionBuilder.ConditionType.EQUALS, "type")
                .and("MANAGER_ID", ConditionBuilder.ConditionType.IN, "managerId");
        // No page is passed, so every matching row is returned.
        ValueMapList list = super.list(selectBuilder.build());
        List<ScopeManager> scopeManagerList = new ArrayList<>();
        for (ValueMap valueMap : list) {
            ScopeManager scopeManager = new ScopeManager();
            scopeManager.setManagerId(valueMap.getValueAsString("managerId"));
            scopeManager.setManagerName(valueMap.getValueAsString("managerName"));
            scopeManager.setManagerType(valueMap.getValueAsString("managerType"));
            scopeManagerList.add(scopeManager);
        }
        return scopeManagerList;
    }

    @Override
    public ValueMapList listScopeObjs(String orgId) {
        ValueMapList valueMaps = new ValueMapList();
        //用户
        List<ValueMap> userMaps = listScopeUsers(orgId);
        //岗位
        List<ValueMap> postMaps = listPosition(orgId);
        valueMaps.addAll(userMaps);
        valueMaps.addAll(postMaps);
        return valueMaps;
    }

    public List<ValueMap> listScopeUsers(String orgId) {
        //存在管理权限的用户
        Map<String, Object> param = ParamMap.create().
                set("type", ManagerType.user.name()).
                set("orgId", orgId).
                set("orgUserType", 1).
                toMap();
        BeanEntityDef scopeEntity = super.getEntityDef(TABLE_SCOPE);
        SelectBuilder selectBuilder = new SelectBuilder(scopeEntity, param);
        // Rows are sorted by SCOPE_ID descending, and that order is later applied to the account
        // list.
        selectBuilder.where()
                .and("ORG_ID", ConditionBuilder.ConditionType.EQUALS, "orgId")
                .and("MANAGER_TYPE", ConditionBuilder.ConditionType.EQUALS, "type")
                .orderBy().desc("SCOPE_ID");
        //先查询在该机构存在user管理范围的记录
        List<Scope> scopes = super.listForBean(selectBuilder.build(),Scope::new);
        // Returns early on an empty scope list, so the account service is never called with an
        // empty id array.
        if (scopes.isEmpty()){
            return new ArrayList<>();
        }
        //只查询存在user管理范围的用户
        String[] userIds = scopes.stream().map(Scope::getManagerId).toArray(String[]::new);
        // Accounts are fetched for the collected user ids, with 1 as the fifth argument, the same
        // value listOrgUserAccount sets as orgUserType.
        List<OrgUserAccount> orgUserAccounts = orgUserAccountService.listOrgUserAccount(null,userIds,null,null, 1,null);
        List<String> userIdList = scopes.stream().map(Scope::getManagerId).collect(Collectors.toList());
        // Orders accounts by each user id's position in the scope order. With scope ids [u3, u1]
        // and accounts [u1, u3], the indexes are 1 and 0, giving [u3, u1]. An id missing from the
        // list gets index -1 and sorts first. Because indexOf is used, each comparison scans the
        // whole list.
        List<ValueMap> valueMaps = orgUserAccounts.stream().map(this::convertToMap).sorted(Comparator.comparing(p -> userIdList.indexOf(p.getValueAsString("id")))).collect(Collectors.toList());
        return valueMaps;
    }

    public List<ValueMap> listPosition(String orgId) {
        //机构成员
        List<Position> positions = positionService.listByOrgIds(new String[]{orgId});
        List<ValueMap> valueMaps = positions.stream().map(this::convertToMap).collect(Collectors.toList());
        return valueMaps;
    }

    /**
     * Gives positions and user accounts one map shape. Any other object yields a map whose values
     * are all null except positionType, which is 0.
     */
    public ValueMap convertToMap(Object obj){
        String id = null;
        String name = null;
        String orgName = null;
        Integer accountState = null;
        String objType = null;
        // positionType starts at 0, so user maps carry 0, while accountState stays null for
        // positions.
        Integer positionType =0;
        if (obj instanceof Position){
            id = ((Position) obj).getPositionId();
            name = ((Position) obj).getPositionName();
            orgName = ((Position) obj).getValueAsString("orgName");
            positionType = ((Position) obj).getPositionType();
            objType = ManagerType.post.name();
        }else if (obj instanceof OrgUserAccount){
            id = ((OrgUserAccount) obj).getUserId();
            name = ((OrgUserAccount) obj).getUserName();
            orgName = ((OrgUserAccount) obj).getOrgName();
            accountState = ((OrgUserAccount) obj).getAccountState();
            objType = ManagerType.user.name();
        }
        ValueMap valueMap = new ValueMap();
        valueMap.put("id",id);
        valueMap.put("name",name);
        valueMap.put("orgName",orgName);
        valueMap.put("accountState",accountState);
        valueMap.put("type",objType);
        valueMap.put("positionType",positionType);
        return valueMap;
    }

    @Override
    public List<OrgUserAccount> listOrgUserAccount(OrgUserAccountQuery query, String organizationId, Page page) {
        //管理对象
        List<ScopeManager> scopeManagers  = listByOrgUser(organizationId, null, ManagerType.user);
        // The manager ids of existing user scopes on this organization are set as excludeUserIds
        // on the query.
        String[] excludeUserIds = scopeManagers.stream().map(ScopeManager::getManagerId).toArray(String[]::new);
        // Changes the caller's query object in place, so query must be non-null, and any earlier
        // excludeUserIds and orgUserType values are overwritten.
        query.setExcludeUserIds(excludeUserIds);
        query.setOrgUserType(1);
        List<OrgUserAccount> orgUserAccounts = orgUserAccountService.listOrgUserAccount(query,page);
        return orgUserAccounts;
    }
}
