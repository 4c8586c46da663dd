package com.belvefen.kduck.module.menugroup.service;

import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.utils.TreeNodeUtils;

import java.util.List;
import java.util.Map;

/**
 * Every implementation shares these constants: three table names and two group codes. Each table
 * name is the literal database table, so changing a value changes which table the code using it
 * reads and writes.
 */
public interface MenuGroupService {

    public final static String TABLE_RESOURCE_GROUP = "K_RESOURCE_GROUP";

    public final static String TABLE_MENU_GROUP = "K_MENU_GROUP";

    /**
     * This is the table that saveMenuGroupResource writes MenuGroupResource rows into, as that
     * method's own doc states.
     */
    public final static String TABLE_MENU_GROUP_RESOURCE = "K_MENU_GROUP_RESOURCE";

    /**
     * These are two fixed lowercase group codes. ResourceGroup and MenuGroup both hold a String
     * groupCode, so keep one spelling of these values for every comparison.
     */
    public final static String GROUP_VIEW = "view";

    public final static String GROUP_MANAGE = "manage";

    /**
     * 新增资源分组
     * @param resourceGroup
     */
    void addResourceGroup(ResourceGroup resourceGroup);

    /**
     * 删除资源分组
     * @param groupIds
     */
    void deleteResourceGroup(String[] groupIds);

    /**
     * 删除功能的的资源分级信息
     * @param menuGroupIds
     */
    void deleteMenuGroup(String[] menuGroupIds);

    /**
     * 修改资源分组
     * @param resourceGroup
     */
    void updateResourceGroup(ResourceGroup resourceGroup);

    /**
     * 根据GroupId获取资源分组
     * @param groupId
     * @return
     */
    ResourceGroup getResourceGroup(String groupId);

    /**
     * 获取资源分组列表
     * @param map
     * @return
     */
    List<ResourceGroup> listResourceGroup(Map<String, Object> map);

    /**
     * 根据menuId(s)获取不同功能 对应的自定义资源分组
     * @param menuIds 功能IDs
     * @return 自定义资源分组信息
     */
    Map<String, List<ResourceGroup>> listCustomResGroup(String[] menuIds);

    /**
     * 根据menuId获取功能对应的自定义资源分组信息
     * @param menuId
     * @return
     */
    List<ResourceGroup> listCustomResGroup(String menuId);

    /**
     * 保存功能分组
     * @param menuGroupBatch
     */
    void saveMenuGroup(MenuGroupBatch[] menuGroupBatch);

    /**
     * 查询所有功能的资源分组信息
     * @return
     */
    List<MenuGroupBatch> listMenuGroup();

    /**
     * 保存功能关联 的分组资源，：如:分别K_MENU_GROUP_RESOURCE表插入MenuGroupResource表数据
     * @param menuId
     * @param menuGroupResourceBatch
     */
    void saveMenuGroupResource(String menuId, MenuGroupResourceBatch[] menuGroupResourceBatch);
    
    /**
     * 查询K_MENU_GROUP_RESOURCE表中功能，资源与资源分组的关联关系
     * @param menuId
     * @return
     */
    public List<MenuGroupResourceBatch> listMenuGroupResource(String menuId);
    

    /**
     * 保存功能与资源分组的权力关系
     * @param menuGroupAuthority
     */
    void saveMenuGroupAuthority(MenuGroupAuthority menuGroupAuthority);

    /**
     * 根据menuGroupIds获取这些触发关联的资源Id
     * @param menuGroupIds 触发
     * @return 资源Ids
     */
    Map<String, List<String>> getMenuGroupResourceByMenuGroupIds(String[] menuGroupIds);

    /**
     * 树形的方式获取不同作用域下的功能权限关系
     * @param authUserId 操作用户Id
     * @param orgId 操作用户所在机构ID
     * @param objectId 用户、岗位 ID
     * @param objectType 是用户还是岗位
     * @param scopeOrgId 权限作用范围， 机构ID
     * @return
     */
    List<TreeNodeUtils.Node<ValueMap>> treeMenuGroup(String authUserId, String orgId, String objectId, String objectType, String scopeOrgId);

    /**
     * 树形的方式获取不同作用域下的功能权限关系且不按组织机构树形方式分级
     * @param objectId 用户、角色 ID
     * @param objectType 是用户还是角色
     * @return
     */
    List<TreeNodeUtils.Node<ValueMap>> treeMenuGroup(String objectId, String objectType);

    /**
     * 列表的方式获取不同作用域下的功能权限关系
     * @param userId 用户ID
     * @param orgId 权限作用范围， 机构ID
     * @param menuCode 待获取的 功能编码，为null加载所有功能权限
     * @return
     */
    List<MenuGroup> listAuthorityMenuGroup(String userId, String orgId, String menuCode);

    /**
     * 判断是否是本人的权限
     * @param authUserId 操作用户Id
     * @param orgId 操作用户所在机构ID
     * @param userId 用户Id
     * @param scopeOrgId 待验证的功能权限作用域
     * @return
     */
    boolean isSelfAuth(String authUserId, String orgId, String userId, String scopeOrgId);

}
