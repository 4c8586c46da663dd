package com.belvefen.kduck.module.authority.service;

import com.belvefen.kduck.module.menu.service.Menu;
import com.belvefen.kduck.module.menu.service.MenuResource;
import com.belvefen.kduck.module.organization.service.Organization;
import com.belvefen.kduck.module.resource.service.ResourceOperate;
import com.belvefen.kduck.utils.TreeNodeUtils;

import java.util.List;
import java.util.Map;

/**
 * 授权服务。
 * <p>授权对象类型：角色、用户、岗位、基准岗位</p>
 * <p>用户拥有的权限集：用户所拥有的角色权限集 并集 用户所属岗位权限集 并集 用户权限集</p>
 *
 */
public interface AuthorityService<T> {

    String MENU_GROUP_CACHE = "authorityMenuGroup";

    /**
     * The default implementation keeps every grant as one row of k_authority, keyed by object
     * type, object ID and scope org.
     */
    String TABLE_MENU_GROUP_AUTHORITY = "k_menu_group_authority";
    String TABLE_AUTHORITY = "k_authority";

    /**
     * Values of Authority.authorityRule. In a merged listing, a DENY for a menu resource removes
     * every row for that resource in the same scope org, PERMITs included.
     */
    Integer PERMIT = 1;
    Integer DENY = 2;

    /**
     * The only object types addAuthority accepts. The match is exact and case-sensitive, and any
     * other string is rejected before anything is deleted.
     */
    String TYPE_USER = "user";
    String TYPE_ROLE = "role";
    String TYPE_POST = "post";
    String TYPE_BENCHMARK_POST = "benchmarkpost";

    /**
     * 设置角色菜单授权信息
     * @param roleId
     * @param menuResRules
     */
    void addAuthorityForRoles(String roleId, AuthorityRule[] menuResRules);

    /**
     * 设置用户菜单授权信息
     * @param orgId
     * @param userId
     * @param menuResRules
     */
    void addAuthorityForUsers(String orgId, String userId, AuthorityRule[] menuResRules);

    /**
     * 设置岗位菜单授权信息
     * @param postId
     * @param menuResRules
     */
    void addAuthorityForPosts(String postId, AuthorityRule[] menuResRules);

    /**
     * 设置基准岗位菜单授权信息
     * @param benchmarkId
     * @param menuResRules
     */
    void addAuthorityForBenchmarkPost(String benchmarkId,AuthorityRule[] menuResRules);

    /**
     * 覆盖设置菜单授权信息
     * @param type 授权类型：role||user||post||benchmarkpost
     * @param orgId 授权所属组织机构ID
     * @param objectId 授权对象ID，可以为角色/岗位/用户ID
     * @param menuResRules 菜单资源权限规则
     */
    void addAuthority(String type, String orgId, String objectId, AuthorityRule[] menuResRules);

    /**
     * 根据授权对象查询菜单授权信息
     * @param type
     * @param orgId
     * @param objectId
     * @return
     */
    List<T> listAuthority(String type,String orgId, String objectId);

    /**
     * 查询岗位权限集
     * @param postId 岗位ID
     * @return 岗位权限集
     */
    List<T> listPostAuthority(String postId);

    /**
     * 查询基准岗位权限集
     * @param benchmarkId 基准岗位ID
     * @return 岗位权限集
     */
    List<T> listBenchmarkPostAuthority(String benchmarkId);

    /**
     * 查询用户权限集（不含岗位权限）。
     * @param orgId 所属组织机构ID
     * @param userId 用户ID
     * @return 用户权限集
     */
    List<T> listUserAuthority(String orgId,String userId);

    /**
     * 查询角色权限集。
     * @param roleId 角色ID
     * @return 角色权限集
     */
    List<T> listRoleAuthority(String roleId);

    /**
     * 查询用户有权限的组织机构ID（授权点直接返回即可；如果有角色，就按角色的管理组织机构范围进行查询）
     * @param userId 用户ID
     * @return 组织机构ID集合
     */
    String[] listAuthorityOrgIds(String userId);

    /**
     * 查询用户有权限的组织机构
     * @param userId 用户ID
     * @return 组织机构信息
     */
    List<Organization> listAuthorityOrg(String userId);

    /**
     * 查询用户指定组织下授权的所有菜单
     * @param userId 用户ID
     * @param orgId 组织机构ID
     * @return 菜单列表
     */
    List<Menu> listAuthorityMenus(String userId,String orgId,String rootMenuId);

    /**
     * 查询用户指定组织下授权的所有菜单资源
     * @param userId 用户ID
     * @param orgId 组织机构ID
     * @return 根菜单ID为key，菜单下所有菜单资源集合为value的Map集合
     */
    Map<String, List<MenuResource>> listAuthorityMenuRes(String userId,String orgId);

    /**
     * 查询已授权的菜单操作权限
     * @param userId
     * @return
     */
    List<ResourceOperate> listAuthOperate(String userId);


    /**
     * 获取统计结果(合并岗位的授权规则)
     * 如果菜单选了拒绝,从岗位中选中的菜单中进行排除,岗位整体返回已存在的
     * @param userId
     * @param orgId
     * @param isMerge
     * @return
     */
    List<T> listAllAuthority(String userId, String orgId, boolean isMerge);

    /**
     * 权限的复制
     * @param sourceId
     * @param sourceType 角色role, 用户user, 岗位post
     * @param distIds
     * @param destType
     * @param descOrgId
     */
    void copyAuthority(String sourceId, String sourceType, String[] distIds, String destType, String descOrgId);

    /**
     * 根据菜单资源id删除
     * @param menuResIds  菜单资源ID
     */
    void deleteByAuthIds(String[] menuResIds);

    /**
     * 权限的删除
     * @param type
     * @param orgId
     * @param objectIds
     */
    void delete(String type, String orgId, String[] objectIds);

    /**
     * 获取用户组织拥有权限的菜单列表
     * @param rootMenId
     * @param userId
     * @param orgId
     * @return
     */
    List<TreeNodeUtils.Node<Menu>> getAuthorityMenuTree(String rootMenId, String userId, String orgId);
}
