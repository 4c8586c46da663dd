/*
 * Stores and resolves menu-resource grants in the k_authority table, and is created as the
 * authorityService bean when kduck.auth-type is default. The add methods replace an object's
 * grants: they delete its rows for the type and scope org, then batch-insert one row per rule.
 * Reads for a user go through listAllAuthority. It collects the user's post, benchmark and role
 * IDs, selects the matching rows, expands role rows into the orgs the user's role membership
 * manages, and optionally cancels permits denied in the same org. The org, menu, resource,
 * operation and tree queries all build on that result.
 */
package com.belvefen.kduck.module.authority.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.DeleteBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectConditionBuilder;
import com.belvefen.kduck.module.authority.service.Authority;
import com.belvefen.kduck.module.authority.service.AuthorityForRolesHandler;
import com.belvefen.kduck.module.authority.service.AuthorityRule;
import com.belvefen.kduck.module.authority.service.AuthorityService;
import com.belvefen.kduck.module.menu.service.Menu;
import com.belvefen.kduck.module.menu.service.MenuResource;
import com.belvefen.kduck.module.menu.service.MenuResourceService;
import com.belvefen.kduck.module.menu.service.MenuService;
import com.belvefen.kduck.module.organization.service.Organization;
import com.belvefen.kduck.module.organization.service.OrganizationService;
import com.belvefen.kduck.module.position.service.Position;
import com.belvefen.kduck.module.position.service.PositionService;
import com.belvefen.kduck.module.position.service.PositionUserService;
import com.belvefen.kduck.module.resource.service.ResourceOperate;
import com.belvefen.kduck.module.role.service.RoleUser;
import com.belvefen.kduck.module.role.service.RoleUserService;
import com.belvefen.kduck.module.scope.service.ManagerType;
import com.belvefen.kduck.module.scope.service.ScopeOrgan;
import com.belvefen.kduck.module.scope.service.ScopeService;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.ValueMapList;
import com.belvefen.kduck.utils.BeanDefUtils;
import com.belvefen.kduck.utils.TreeNodeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.jetbrains.annotations.NotNull;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class AuthorityServiceImpl extends DefaultService implements AuthorityService<Authority> {

    @Autowired
    private PositionService positionService;

    @Autowired
    private PositionUserService positionUserService;

    @Autowired
    private RoleUserService roleUserService;

    @Autowired
    private ScopeService scopeService;

    @Autowired
    private OrganizationService organizationService;

    /**
     * Optional callback that stays null when no AuthorityForRolesHandler bean exists, which
     * addAuthorityForRoles checks before calling it.
     */
    @Autowired(required = false)
    private AuthorityForRolesHandler authorityForRolesHandler;

    @Autowired
    private MenuResourceService menuResourceService;

    @Autowired
    private MenuService menuService;

    /**
     * Entity definition of k_authority, used by the delete and select builders below.
     */
    private BeanEntityDef getEntityDef(){
        return super.getEntityDef(TABLE_AUTHORITY);
    }

    @Override
    public void addAuthorityForRoles(String roleId, AuthorityRule[] menuResRules) {
        // Role grants are stored with no scope org and get orgs only when read, through
        // getRoleScopeOrgId. The handler runs after the rows are replaced.
        addAuthority(TYPE_ROLE,null, roleId, menuResRules);

        if(authorityForRolesHandler != null){
            authorityForRolesHandler.handler(roleId);
        }
    }

    @Override
    public void addAuthorityForUsers(String orgId, String userId, AuthorityRule[] menuResRules) {
        addAuthority(TYPE_USER, orgId,userId, menuResRules);
    }

    /**
     * 设置岗位菜单授权
     * @param postId 岗位ID
     * @param menuResRules 菜单资源权限规则
     */
    @Override
    public void addAuthorityForPosts(String postId, AuthorityRule[] menuResRules) {
        // Post grants are scoped to the org that owns the post, so the post must exist; otherwise
        // a RuntimeException is thrown before anything is written.
        Position position = positionService.getPosition(postId);
        if(position != null){
            addAuthority(TYPE_POST, position.getOrgId(),postId, menuResRules);
        }else{
            throw new RuntimeException("授权岗位不存在");
        }
    }

    @Override
    @Transactional
    public void addAuthority(String type,String orgId, String objectId, AuthorityRule[] menuResRules) {

        // The type is checked against the four TYPE_ constants before any row is deleted.
        if(!typeInDefine(type)){
            throw new RuntimeException("对象类型不在定义范围内（角色：role，用户：user，岗位：post，基准岗位：benchmarkpost）");
        }
        if(StringUtils.isEmpty(objectId)){
            throw new RuntimeException("授权对象不能为空");
        }
        // Gives replace semantics: the object's existing rows for this type and scope org go
        // first, so an empty rules array just clears its grants.
        delete(type, orgId,new String[]{objectId});

        if(menuResRules.length > 0){
            List<Authority> addAuthorityList = new ArrayList<>();
            // Each rule becomes one row carrying the rule's resource and permit/deny value plus
            // the object's ID, type and scope org; all rows are inserted in one batch.
            for(AuthorityRule mar : menuResRules){
                Authority authority = new Authority();
                authority.setMenuResId(mar.getMenuResId());
                authority.setAuthorityRule(mar.getAuthorityRule());
                authority.setObjectId(objectId);
                authority.setObjectType(type);
                authority.setScopeOrgId(orgId);
                addAuthorityList.add(authority);
            }

            super.batchAdd(TABLE_AUTHORITY,addAuthorityList);
        }
    }

    @Override
    public void delete(String type, String orgId, String[] objectIds) {

        Map<String,Object> paramMap = ParamMap.create("objectType",type).set("scopeOrgId",orgId)
                .set("objectIds",objectIds).toMap();
        DeleteBuilder builder = new DeleteBuilder(getEntityDef(),paramMap);

        // Matches every listed object ID of the given type within one scope org; addAuthority and
        // copyAuthority pass a single ID.
        builder.where("object_id", ConditionBuilder.ConditionType.IN,"objectIds").
                and("object_type", ConditionBuilder.ConditionType.EQUALS,"objectType").and(
                "scope_org_id", ConditionBuilder.ConditionType.EQUALS,"scopeOrgId");

        super.executeUpdate(builder.build());
    }

    @Override
    public List<Authority> listAuthority(String type,String orgId, String objectId) {

        Map<String,Object> paramMap = ParamMap.create("objectType",type).set("scopeOrgId",orgId).set("objectId",objectId).toMap();
        SelectBuilder builder = new SelectBuilder(getEntityDef(),paramMap);
        // Uses the same three-column filter as delete but with one object ID, and the rows come
        // back as Authority maps.
        builder.where("object_id", ConditionBuilder.ConditionType.EQUALS,"objectId").
                and("object_type", ConditionBuilder.ConditionType.EQUALS,"objectType").and(
                        "scope_org_id", ConditionBuilder.ConditionType.EQUALS,"scopeOrgId");

        ValueMapList list = super.list(builder.build());

        return list.convertList(Authority::new);
    }

    private boolean typeInDefine(String type){
        return type.equals(TYPE_POST) || type.equals(TYPE_ROLE) || type.equals(TYPE_USER) || type.equals(TYPE_BENCHMARK_POST);
    }

    /**
     * 1.统计用户权限ID
     * 2.通过岗位权限ID范围内岗位.如果是岗位,就返回岗位所在组织机构ID;如果是基准,岗位所在组织机构ID
     * 3.通过角色权限ID,用户权限ID范围，表，作用域，作用域ID查询出范围内的作用域
     * 4.聚合权限机构ID
     * @param userId 用户ID
     * @return
     */
    @Override
    public String[] listAuthorityOrgIds(String userId) {
        // Gives the merged grants across all orgs, since orgId is null.
        List<Authority> authorities = listAllAuthority(userId,null,true);

        List<Position> positions = positionUserService.getPositions(userId, null);
        // Benchmark grants carry no org, so their orgs come from the user's positions: a type-1
        // position counts when its benchmarkId has a grant. For example, if the user holds a
        // type-1 position in org O2 with benchmark B, and B has a grant, O2 is added.
        List<String> benchmarkPostIds = authorities.stream().filter(p -> p.getObjectType().equals(TYPE_BENCHMARK_POST)).map(Authority::getObjectId).collect(Collectors.toList());
        List<String> benchmarkOrgIds = positions.stream()
                .filter(p-> p.getPositionType() == 1 && benchmarkPostIds.contains(p.getBenchmarkId()))
                .map(Position::getOrgId).distinct().collect(Collectors.toList());

        // Orgs are taken straight from scoped rows, which include role rows expanded by
        // getRoleScopeOrgId.
        List<String> scopeOrgIds = authorities.stream().filter(p->StringUtils.hasText(p.getScopeOrgId())).map(Authority::getScopeOrgId).distinct().collect(Collectors.toList());
        scopeOrgIds.addAll(benchmarkOrgIds);

        // The list is deduplicated again because benchmark orgs may repeat scope orgs. When the
        // user has no org, null is returned rather than an empty array.
        if(!scopeOrgIds.isEmpty()) {
            String[] orgIds = scopeOrgIds.stream().distinct().toArray(String[]::new);
            return orgIds;
        }
        return null;
    }

    @Override
    public List<Organization> listAuthorityOrg(String userId) {

        // Returns null when the user has no authorized org, following listAuthorityOrgIds.
        String[] orgIds = listAuthorityOrgIds(userId);
        if(orgIds != null && orgIds.length > 0){
            List<Organization> organizations = organizationService.listOrganization(orgIds);

            return organizations;
        }
        return null;
    }

    @Override
    public List<Menu> listAuthorityMenus(String userId, String orgId, String rootMenuId) {
        List<Authority> authorities = listAllAuthority(userId,orgId,true);
        // The early return means menuResourceService never receives an empty ID array here; IDs
        // that repeat across sources or orgs are passed as they are.
        if(CollectionUtils.isEmpty(authorities)){
            return Collections.emptyList();
        }

        String[] menuResIds = authorities.stream().map(Authority::getMenuResId).toArray(String[]::new);
        List<Menu> menus = menuResourceService.listMenuByRes(menuResIds,rootMenuId);

        return menus;
    }

    @Override
    public Map<String,List<MenuResource>> listAuthorityMenuRes(String userId, String orgId) {
        // Unlike listAuthorityMenus there is no empty check, so an empty grant list sends an empty
        // ID array to listAllMenuRes.
        List<Authority> authorities = listAllAuthority(userId,orgId,true);

        String[] menuResIds = authorities.stream().map(Authority::getMenuResId).toArray(String[]::new);
        Map<String,List<MenuResource>> menuResListMap = menuResourceService.listAllMenuRes(menuResIds);

        return menuResListMap;
    }

    /**
     * 统计(任命或委任)的岗位权限id，聚合角色权限,排除掉,拒绝且被排除的
     * @param userId
     * @param orgId
     * @param isMerge
     * @return
     */
    @NotNull
    @Override
    public List<Authority> listAllAuthority(String userId, String orgId,boolean isMerge) {
        // The position IDs mix real post IDs and benchmark IDs (see getUserPostIds), which is why
        // postIds is matched against both the post and the benchmark post type below.
        String[] postIds = getUserPostIds(userId, orgId);
        String[] roleIds = getUserRoleIds(userId, orgId);

        BeanEntityDef entityDef = getEntityDef();
        Map<String, Object> paramMap = ParamMap.create().set("userId", userId).set("userType", TYPE_USER)
                .set("postIds", postIds).set("postType", TYPE_POST).set("benchmarkPostType",TYPE_BENCHMARK_POST)
                .set("orgId",orgId).set("roleIds", roleIds).set("roleType", TYPE_ROLE).toMap();
        SelectBuilder builder = new SelectBuilder(entityDef, paramMap);

        // Selects every column except authorityId.
        builder.bindFields("",BeanDefUtils.excludeField(entityDef.getFieldList(),new String[]{"authorityId"}));

        // User rows must match the requested org, and so must post rows. Benchmark and role rows
        // match by ID alone, since addAuthorityForBenchmarkPost and addAuthorityForRoles store
        // them with a null scope org.
        SelectConditionBuilder where = builder.where();
        where.groupBegin("object_id", ConditionBuilder.ConditionType.EQUALS,"userId").
                and("object_type", ConditionBuilder.ConditionType.EQUALS,"userType").
                and("scope_org_id", ConditionBuilder.ConditionType.EQUALS,"orgId").
                groupEnd();
        // The post and role groups are ORed in only when IDs exist, so an IN condition is never
        // built over an empty list.
        if(postIds != null && postIds.length > 0){
            where.groupBegin(ConditionBuilder.LogicType.OR, "object_id", ConditionBuilder.ConditionType.IN,"postIds").
                    and("object_type", ConditionBuilder.ConditionType.EQUALS,"postType").
                    and("scope_org_id", ConditionBuilder.ConditionType.EQUALS,"orgId").
                    groupEnd();
            where.groupBegin(ConditionBuilder.LogicType.OR, "object_id", ConditionBuilder.ConditionType.IN,"postIds").
                    and("object_type", ConditionBuilder.ConditionType.EQUALS,"benchmarkPostType").
                    groupEnd();
        }

        if(roleIds != null && roleIds.length > 0){
            where.groupBegin(ConditionBuilder.LogicType.OR, "object_id", ConditionBuilder.ConditionType.IN,"roleIds").
                    and("object_type", ConditionBuilder.ConditionType.EQUALS,"roleType").
                    groupEnd();
        }
        List<Authority> authorities = super.listForBean(builder.build(),Authority::new);

        if(isMerge){
            // Role rows are expanded to real orgs first, in getRoleScopeOrgId. The group key is then
            // the scope org ID, or the literal "role" for rows without one (benchmark post grants).
            // A deny therefore cancels permits in its own org only, role permits expanded into
            // that org included.
            Map<String, List<Authority>> listMap = getRoleScopeOrgId(authorities,userId).stream()
                    .collect(Collectors.groupingBy(p -> p.getScopeOrgId() != null ? p.getScopeOrgId() : TYPE_ROLE));
            // For example, in org O1 the user's rows hold a user permit and a post deny for
            // resource R: the O1 group loses both R rows, while a role permit for R expanded into
            // O2 stays.
            List<Authority> allList = new ArrayList<>();
            //根据组织机构id进行合并,处理拒绝
            for (Map.Entry<String, List<Authority>> entry : listMap.entrySet()) {
                List<Authority> authorityList = getPerimitAuthorities(entry.getValue());
                allList.addAll(authorityList);
            }
            return allList;
        }
        // Without merging, deny rows stay next to permits, with role rows still expanded.
        return getRoleScopeOrgId(authorities,userId);
    }

    /**
     * 根据角色权限加入该角色下角色用户所管理的组织机构范围
     * @param authorities
     * @param userId
     */
    private List<Authority> getRoleScopeOrgId(List<Authority> authorities,String userId){
        // Only role rows are expanded. The copies are added to the passed list itself, not to
        // roleAuthList, so the iteration is unaffected.
        List<Authority> roleAuthList = authorities.stream().filter(p -> p.getObjectType().equals(TYPE_ROLE)).collect(Collectors.toList());

        for (Authority authority : roleAuthList) {
            // The user's membership in the role identifies the org scope managed under
            // ManagerType.role_user.
            String roleUserId = roleUserService.getRoleUserId(authority.getObjectId(),userId);
            List<ScopeOrgan> scopeOrgans = scopeService.listOrg(roleUserId, null,
                    ManagerType.role_user.name(), null);

            // For example, a role row for resource R whose membership manages orgs O1 and O2
            // yields two copies, scoped to O1 and O2.
            for (ScopeOrgan scopeOrgan : scopeOrgans) {
                Authority auth = new Authority();
                BeanUtils.copyProperties(authority,auth);
                auth.setScopeOrgId(scopeOrgan.getOrgId());
                authorities.add(auth);
            }
        }

        // Role rows still lacking a scope org, the original unscoped ones included, are dropped;
        // non-role rows pass whatever their scope.
        return authorities.stream().filter(p -> p.getScopeOrgId()!= null || !p.getObjectType().equals(TYPE_ROLE)).collect(Collectors.toList());
    }

    /**
     * 获取处理过拒绝的List
     * @param authorities
     * @return
     */
    @NotNull
    private List<Authority> getPerimitAuthorities(List<Authority> authorities) {
        // A deny for a resource anywhere in the group removes every row for that resource in the
        // group, permits included; the list passed in is modified.
        Set<String> denySet = authorities.stream().filter(p -> DENY.equals(p.getAuthorityRule()))
                .map(Authority::getMenuResId).collect(Collectors.toSet());
        authorities.removeIf(p->denySet.contains(p.getMenuResId()));
        // distinct relies on Authority's equals, which comes from ValueMap.
        return authorities.stream().distinct().collect(Collectors.toList());
    }

    @Override
    public List<Authority> listPostAuthority(String postId) {
        // The post's org is needed because post rows are stored under it. When the post does not
        // exist, null is returned rather than an empty list.
        Position position = positionService.getPosition(postId);
        if(position != null){
            return listAuthority(TYPE_POST,position.getOrgId(), postId);
        }
        return null;
    }

    @Override
    public List<Authority> listUserAuthority(String orgId,String userId) {
        return listAuthority(TYPE_USER,orgId, userId);
    }

    @Override
    public List<Authority> listRoleAuthority(String roleId) {
        // Role and benchmark rows are read with a null scope org, matching how their add methods
        // write them.
        return listAuthority(TYPE_ROLE,null, roleId);
    }

    private String[] getUserPostIds(String userId,String orgId) {
        List<Position> positions = positionUserService.getPositions(userId,orgId);

        // For example, a type-1 position contributes its benchmarkId B, and any other position
        // contributes its positionId P.
        String[] postIds = positions.stream().map(p -> p.getPositionType() == 1 ? p.getBenchmarkId() : p.getPositionId())
                .toArray(String[]::new);

        return postIds;
    }

    private String[] getUserRoleIds(String userId,String orgId) {
        List<RoleUser> userRoles = roleUserService.getUserRoles(userId, orgId);
        // Returns null when the user has no roles, which listAllAuthority handles the same way as
        // an empty array.
        if(!userRoles.isEmpty()){
            String[] roleIds = userRoles.stream().map(RoleUser::getRoleId).toArray(String[]::new);
            return roleIds;
        }
        return null;
    }

    @Override
    public List<ResourceOperate> listAuthOperate(String userId) {
        // Reads unmerged grants across all orgs. Only the deny rows themselves are removed, so a
        // permit for the same resource from another source still yields its operations.
        List<Authority> authorities = listAllAuthority(userId,null,false);
        //排除拒绝
        authorities.removeIf(p -> DENY.equals(p.getAuthorityRule()));
        if(!authorities.isEmpty()) {
            String[] menuResIds = authorities.stream().map(Authority::getMenuResId).toArray(String[]::new);
            List<ResourceOperate> resourceOperates = menuResourceService.listOperates(menuResIds);
            return resourceOperates;
        }
        return Collections.EMPTY_LIST;
    }

    @Override
    public void addAuthorityForBenchmarkPost(String benchmarkId, AuthorityRule[] menuResRules) {
        addAuthority(TYPE_BENCHMARK_POST,null, benchmarkId, menuResRules);
    }
    @Override
    public List<Authority> listBenchmarkPostAuthority(String benchmarkId) {
        return listAuthority(TYPE_BENCHMARK_POST,null, benchmarkId);
    }

    @Override
    @Transactional
    public void copyAuthority(String sourceId, String sourceType, String[] distIds, String destType,String descOrgId) {
        // Source rows are read once with a null scope org and reused for every target.
        List<Authority> sourceAuthorities = listAuthority(sourceType,null, sourceId);
        for (String distId : distIds) {
            // Copying onto the same ID and type is skipped.
            if(sourceId.equals(distId) && sourceType.equals(destType)){
                continue;
            }
            //先删除
            delete(destType, descOrgId,new String[]{distId});
            if(!sourceAuthorities.isEmpty()){
                List<AuthorityRule> authorityRules = new ArrayList<>();
                for (Authority auth : sourceAuthorities) {
                    AuthorityRule resAuthorityRule = new AuthorityRule();
                    resAuthorityRule.setAuthorityRule(auth.getAuthorityRule());
                    resAuthorityRule.setMenuResId(auth.getMenuResId());
                    authorityRules.add(resAuthorityRule);
                }
                // Each resource keeps the source's permit/deny value and is written under
                // descOrgId.
                addAuthority(destType,descOrgId, distId,authorityRules.toArray(new AuthorityRule[0]));
            }
        }
    }

    @Override
    public void deleteByAuthIds(String[] menuResIds) {
        // Removes the rows whose menuResId is in the array, across all objects and types.
        super.delete(TABLE_AUTHORITY, "menuResId", menuResIds);
    }

    @Override
    public List<TreeNodeUtils.Node<Menu>> getAuthorityMenuTree(String rootMenId, String userId, String orgId) {
        String[] orgIds;
        // With no org given, the tree spans every org the user is authorized in; if there are
        // none, the result is an empty list.
        if (StringUtils.isEmpty(orgId)) {
            orgIds = listAuthorityOrgIds(userId);
        } else {
            orgIds = new String[]{orgId};
        }
        if (ArrayUtils.isEmpty(orgIds)) {
            return Collections.emptyList();
        }
        Set<String> authorityMenuIdSet = new HashSet<>();
        // Menu IDs are collected per org into one set, so a menu granted in several orgs appears
        // once in the tree.
        for (String authorityOrgId : orgIds) {
            listAuthorityMenus(userId, authorityOrgId, rootMenId).forEach(menu -> authorityMenuIdSet.add(menu.getMenuId()));
        }

        return menuService.treeMenu(authorityMenuIdSet.toArray(new String[0]));
    }
}
