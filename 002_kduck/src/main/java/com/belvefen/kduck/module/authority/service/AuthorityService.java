/*
 * Declares the authority operations offered under the service name authorityService: granting
 * rules to roles, users, posts and benchmark posts, listing grants per menu group, and copying or
 * deleting them. Its constants name two tables, the permit and deny rule values and the grant
 * target types; as interface fields they are implicitly public, static and final. List results use
 * the type parameter T, except organizations, menus, menu resources and operations, which have
 * fixed types.
 */
package com.belvefen.kduck.module.authority.service;

import com.belvefen.kduck.module.menu.service.Menu;
import com.belvefen.kduck.module.menu.service.MenuResource;
import com.belvefen.kduck.module.organization.service.Organization;
import com.belvefen.kduck.module.resource.service.ResourceOperate;
import com.belvefen.kduck.remote.annotation.ProxyService;

import java.util.List;
import java.util.Map;

@ProxyService(serviceName = "authorityService")
public interface AuthorityService<T> {

	String TABLE_MENU_GROUP_AUTHORITY = "k_menu_group_authority";
	String TABLE_AUTHORITY = "k_authority";

	/*授权类型*/
	Integer PERMIT = 1;
	/**
	 * PERMIT is 1 and DENY is 2, and AuthorityRule.getAuthorityRule falls back to PERMIT when a
	 * rule carries no value. Because they are Integer objects, compare them with equals.
	 */
	Integer DENY = 2;
	/*权限类型*/
	String TYPE_USER = "user";
	String TYPE_ROLE = "role";
	String TYPE_POST = "post";
	String TYPE_BENCHMARK_POST = "benchmarkpost";

	void addAuthorityForRoles(String roleId, AuthorityRule[] authorityRules);

	void addAuthorityForUsers(String userId, String orgId, AuthorityRule[] authorityRules);

	void addAuthorityForPosts(String postId, AuthorityRule[] authorityRules);

	void addAuthorityForBenchmarkPost(String benchmarkPostId, AuthorityRule[] authorityRules);

	void addAuthority(String authorityType, String authorityId, String orgId, AuthorityRule[] authorityRules);

	List<T> listAuthority(String menuGroupId, String authorityType, String authorityId);

	List<T> listPostAuthority(String menuGroupId);

	List<T> listBenchmarkPostAuthority(String menuGroupId);

	List<T> listUserAuthority(String menuGroupId, String userId);

	List<T> listRoleAuthority(String menuGroupId);

	String[] listAuthorityOrgIds(String menuGroupId);

	List<Organization> listAuthorityOrg(String menuGroupId);

	List<Menu> listAuthorityMenus(String menuGroupId, String userId, String orgId);

	Map<String, List<MenuResource>> listAuthorityMenuRes(String userId, String orgId);

	List<ResourceOperate> listAuthOperate(String resourceId);

	/**
	 * 获取用户/角色的全部权限
	 * @param includeInherited 是否包含继承授权
	 */
	List<T> listAllAuthority(String parentId, String menuGroupId, boolean includeInherited);

	void copyAuthority(String authorityType, String sourceAuthorityId, String[] targetAuthorityIds, String menuGroupId, String orgId);

	void deleteByAuthIds(String[] authorityIds);

	void delete(String menuGroupId, String authorityId, String[] orgIds);
}
