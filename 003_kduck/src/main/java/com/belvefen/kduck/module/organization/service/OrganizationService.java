package com.belvefen.kduck.module.organization.service;

import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.utils.TreeNodeUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface OrganizationService {

    /**
     * The int constants below are the results of addOrganization, updateOrganization and
     * deleteOrganization. SUCCESS (1) marks completion; each EXIST_* code names the conflict that
     * stopped it.
     */
    public static final String TABLE_ORGANIZATION = "k_organization";

    // 操作结果:操作成功
    public static final int SUCCESS = 1;
    // 操作结果:机构在同级别已存在相同名称的机构
    public static final int EXIST_ORG_NAME = 2;
    // 操作结果:机构内部编码已存在
    public static final int EXIST_ORG_CODE = 3;
    // 操作结果:机构在同级别已存相同简称的机构
    public static final int EXIST_ORG_SHORTNAME = 4;
    //机构下存在子机构
    public static final int EXIST_SUB_ORG = 5;
    // 机构下存在成员关系
    public static final int EXIST_ORG_USER = 6;
    // 机构下存在岗位
    public static final int EXIST_ORG_POST = 7;

    /**
     * Kept as a String id like every other org id, so compare it with equals, not ==.
     */
    public static final String ROOT_ID = "-1";

    /**
     * <p>
     * 添加机构。
     * </p>
     *
     * @param organization 机构对象
     * @return 操作结果
     */
    int addOrganization(Organization organization);

    /**
     * <p>
     * 修改机构。
     * </p>
     *
     * @param orgId        机构对象ID
     * @param organization 机构对象
     */
    int updateOrganization(Serializable orgId, Organization organization);

    /**
     * <p>
     * 删除机构。
     * </p>
     *
     * @param orgIds 机构Ids
     * @return 操作结果
     */
    int deleteOrganization(Serializable[] orgIds);

    /**
     * <p>
     * 获取机构信息。
     * </p>
     *
     * @param orgId 机构对象ID
     * @return Organization 机构对象，不存在或删除返回null。
     */
    Organization getOrganization(Serializable orgId);

    /**
     * <p>
     * 根据上级ID获取机构列表。
     * </p>
     *
     * @param parentId  上级ID
     * @param query 查询条件
     * @param page  分页参数
     * @return List<Organization>
     */
    List<Organization> listOrganization(Serializable parentId, OrganizationQuery query, Page page);

    /**
     * <p>
     * 根据条件获取机构列表。
     * </p>
     *
     * @param query 查询条件
     * @param page  分页参数
     * @return List<Organization>
     */
    List<Organization> listOrganization(OrganizationQuery query, Page page);

    /**
     *
     * @Description 树形机构
     * @Param parentId  上级id
     * @return java.util.List<com.belvefen.kduck.utils.TreeNodeUtils.Node<Organization>>
     **/
    List<TreeNodeUtils.Node<Organization>> treeOrganization(Serializable parentId, OrganizationQuery query);
    /**
     * <p>
     * 根据机构编码，获取机构信息。
     * </p>
     *
     * @param orgCode 机构编码
     * @return Organization
     */
    Organization getOrganizationByCode(String orgCode);

    /**
     * <p>
     * 根据机构名称，判断机构是否存在。
     * </p>
     *
     * @param orgName 机构名称
     * @param orgId   机构Id
     * @return true: 表示存在,false：表示不存在
     */
    boolean existOrgName(String orgName, Serializable orgId);

    /**
     * <p>
     * 根据机构简称，判断机构是否存在。
     * </p>
     *
     * @param parentId  父机构Id
     * @param shortName 机构简称
     * @param orgId     机构Id
     * @return true: 表示存在,false：表示不存在
     */
    boolean existShortName(Serializable parentId, String shortName, Serializable orgId);

    /**
     *
     * @Description 判断当前机构列表是否存在有子机构
     * @Param orgIds
     * @return boolean
     **/
    boolean existSubOrg(Serializable[] orgIds);

    /**
     * <p>移动机构，并调整相应地排序号。</p>
     */
    void updateOrder(String parentId, String id, Integer order);

    /**
     * Drag reorder among siblings: the org sourceId takes the place of the org targetId.
     */
    void updateOrderNum(String sourceId, String targetId);

    /**
     * This is the only single-argument listOrganization overload, so a call passing a bare null
     * resolves here.
     */
    List<Organization> listOrganization(String[] orgIds);

    List<Organization> listOrganization();

    /**
     * Unlike addOrganization(Organization), this batch form returns no result code and takes raw
     * maps, one per org.
     */
    void addOrganization(List<Map> map);



}
