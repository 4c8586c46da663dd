package com.belvefen.kduck.module.scope.service;

import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccount;
import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccountQuery;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMapList;

import java.util.List;

/**
 * Manages K_SCOPE rows, each linking one organization to one manager of a given ManagerType.
 */
public interface ScopeService {

    static final String TABLE_SCOPE = "K_SCOPE";

    /**
     * 为机构添加管理对象
     * @param orgId 机构主键
     * @param orgName 机构主键名称
     * @param scopeManagers 管理对象
     * @param managerType 管理类型
     * @param isReplace 是否替换原有设置
     */
    void addScopeByOrg(String orgId, String orgName, ScopeManager[] scopeManagers, ManagerType managerType, boolean isReplace);

    /**
     * 为管理对象添加其管理的机构
     * @param managerId 管理对象主键
     * @param managerName 管理对象名称
     * @param scopeOrgans 机构
     * @param managerType 管理对象类型
     * @param isReplace 是否替换原有设置
     */
    void addScopeByManager(String managerId, String managerName, ScopeOrgan[] scopeOrgans, ManagerType managerType, boolean isReplace);
    /**
     * The two arrays pair by index, so managerNames must be at least as long as managerIds. Each
     * manager is handled as in the single-manager overload, with the same organizations.
     */
    void addScopeByManager(String[] managerIds, String[] managerNames, ScopeOrgan[] scopeOrgans, ManagerType managerType, boolean isReplace);
    /**
     * 删除机构管理对象
     * @param orgIds 机构管理对象主键
     */
    void deleteScope(String[] orgIds,String[] managerIds);

    /**
     * 判断管理关系是否已存在
     * @param orgId 机构主键
     * @param managerId 管理对象主键
     * @param managerType 管理对象类型
     * @return
     */
    boolean exist(String orgId, String managerId, ManagerType managerType);

    /**
     * 显示源业务系统中直接与某机构配置了管理对象
     * @param managerType 管理对象类型
     * @param managerName 管理对象名称
     * @param page
     * @return
     */
    List<ScopeManager> listManager(String orgId, ManagerType managerType, String managerName, Page page);

    /**
     * 查询拥有某个管理对象的机构
     * @param managerId 管理对象主键
     * @param orgName 机构名称
     * @param managerType 管理类型
     * @param page
     * @return 机构列表
     */
    List<ScopeOrgan> listOrg(String managerId, String orgName, String managerType, Page page);

    /**
     * 查询机构下用户
     * @param orgId 机构主键
     * @param managerId
     * @param managerType
     * @return 用户
     */
    List<ScopeManager> listByOrgUser(String orgId, String[] managerId, ManagerType managerType);

    /**
     * Returns the users holding a user scope on the organization, followed by the organization's
     * positions, in one common map shape.
     */
    public ValueMapList listScopeObjs(String orgId);

    /**
     * Lists organization user accounts, leaving out users who already hold a user scope on the
     * organization.
     */
    List<OrgUserAccount> listOrgUserAccount(OrgUserAccountQuery query,String organizationId,Page page);
}
