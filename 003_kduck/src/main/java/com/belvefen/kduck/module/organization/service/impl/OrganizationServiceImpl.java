/*
 * Stores and maintains organizations in the k_organization table. It inserts, updates, deletes,
 * lists and checks rows, building each query with SelectBuilder or UpdateBuilder over the table's
 * entity definition. Writes first pass preVerify, which returns 1 when the organization is unique
 * or a code for the first clash found. Deletes pass deletePreCheck, which returns codes 5 to 7.
 * Each row carries a dataPath built by OrgNamePathService from its id and parent, and updates push
 * that path down to the children recursively. Sibling order lives in ORDER_NUM and is shifted
 * through FieldIncrease updates.
 */
package com.belvefen.kduck.module.organization.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.UpdateBuilder;
import com.belvefen.kduck.dao.sqlbuilder.template.update.UpdateFragmentTemplate;
import com.belvefen.kduck.dao.sqlbuilder.template.update.impl.FieldIncrease;
import com.belvefen.kduck.module.organization.service.OrgNamePathService;
import com.belvefen.kduck.module.organization.service.OrgUserService;
import com.belvefen.kduck.module.organization.service.Organization;
import com.belvefen.kduck.module.organization.service.OrganizationQuery;
import com.belvefen.kduck.module.organization.service.OrganizationService;
import com.belvefen.kduck.module.position.service.PositionService;
import com.belvefen.kduck.module.utils.UpdateOrderUtils;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;
import com.belvefen.kduck.utils.TreeNodeUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class OrganizationServiceImpl extends DefaultService implements OrganizationService {

	@Autowired
	private OrgUserService orgUserService;

	@Autowired
	private PositionService positionService;

	@Autowired
    private OrgNamePathService orgNamePathService;

	/**
	 * Inserts a row without any uniqueness check of its own, so callers decide whether preVerify
	 * runs first. Steps must stay in this order: insert, then build the dataPath from the stored
	 * id and parent, then write it back, then place the row among its siblings.
	 */
	private void addOrg(Organization organization) {
        organization.setCreateTime(new Date());
        //新增默认排序号为0
        organization.setOrderNum(0);
        // Every new organization starts at order 0 and is only repositioned by the updateOrderNum
        // call below.
        super.add("k_organization", organization);
        //添加dataPath
        String dataPath = orgNamePathService.buildDataPath(organization.getOrgId(), organization.getParentId());
        organization.setDataPath(dataPath);
        // The write-back goes through updateOrganization, so it also runs preVerify against the
        // new id and refreshes the path cache and child paths.
        updateOrganization(organization.getOrgId(), organization);

        // Passes the new id as source with no target, leaving the placement rule to
        // UpdateOrderUtils.
        updateOrderNum(organization.getOrgId(), null);
    }

	@Override
	@Transactional
	public int addOrganization(Organization organization) {
		// The id argument is null here, so any existing organization with the same code returns 3,
		// since a stored id never equals null.
		int status = preVerify(organization,null);
		if(status == 1){
			addOrg(organization);
		}
		return status;
	}

	@Override
	@Transactional
	public int updateOrganization(Serializable orgId,Organization organization) {
		// The path id overrides any id in the body, so the row written, the cache key and the
		// child lookup all use the same id.
		organization.setOrgId(orgId.toString());//防止外部数据
		int status = preVerify(organization,orgId);
		if(status == 1){
			// The dataPath is rebuilt only when a parent is supplied. A partial update without
			// parentId keeps the stored path.
			if(organization.getParentId() != null){
				String dataPath = orgNamePathService.buildDataPath(organization.getOrgId(), organization.getParentId());
				organization.setDataPath(dataPath);
			}
			super.update("k_organization", organization);
			//更新缓存
            orgNamePathService.addPathNameToCache(orgId.toString(),organization.getDataPath());
			// Child paths are rebuilt under the new path, which also reaches deeper levels.
			if(organization.getParentId() != null){
				OrganizationQuery childQuery = new OrganizationQuery();
				childQuery.put("parentId", orgId.toString());
				// Each child goes through preVerify again. A child that fails is skipped silently,
				// because the returned status is ignored.
				listOrganization(childQuery, null).forEach(child -> updateOrganization(child.getOrgId(), child));
			}
		}
		return status;
	}
	
	@Override
	public int deleteOrganization(Serializable[] orgIds) {
		// Nothing is deleted unless every id passes. One blocked id stops the whole batch.
		int state = deletePreCheck(orgIds);
		if(state == 1) {
			super.delete("k_organization", orgIds);
		}
		return state;
	}
	
	//删除机构之前校验
    private int deletePreCheck(Serializable[] orgIds) {
		// Checks run in a fixed order, and the first hit decides the code. For example, an
		// organization with both children and users returns 5, not 6.
		boolean existSubOrg = existSubOrg(orgIds);
		if(existSubOrg) {
			return 5;//机构存在子机构
		}
		
		boolean existOrgUser = orgUserService.existOrgUser(orgIds);
		if(existOrgUser) {
			return 6;//机构已有用户
		}
		
		boolean existOrgPost = positionService.existOrgPost(orgIds);
		if(existOrgPost) {
			return 7;//机构已有岗位
		}
		
		return 1;
	}

	@Override
	public Organization getOrganization(Serializable orgId) {
		// Returns null for an unknown id instead of throwing.
		ValueMap valueMap = super.get("k_organization", orgId.toString());
		if (valueMap != null) {
			return new Organization(valueMap);
		}
		return null;
	}

	@Override
	public List<Organization> listOrganization(Serializable parentId,OrganizationQuery query, Page page) {
		if(StringUtils.isEmpty(parentId)) throw new RuntimeException("上级机构主键不能为空");
		query.put("parentId", parentId);
		// Drill mode swaps the direct-parent filter for a DATA_PATH CONTAINS match on the parent's
		// path, which reaches descendants at every depth. The passed query object is modified in
		// place.
		if(query.getIsDrill()){
			Organization organization = getOrganization(parentId);
			String dataPath = organization.getDataPath();
			query.put("dataPath",dataPath);
			query.remove("parentId");
		}
		return listOrganization(query, page);
	}
	
	@Override
	public List<Organization> listOrganization(OrganizationQuery query, Page page) {

		BeanEntityDef entityDef = super.getEntityDef("k_organization");
		SelectBuilder selectBuilder = new SelectBuilder(entityDef, query);
		// The "title" key is matched against ORG_NAME or SHORT_NAME inside one group, so a single
		// search text can hit either column.
		SelectConditionBuilder where = selectBuilder.where();
		where.and("PARENT_ID", ConditionBuilder.ConditionType.EQUALS, "parentId")
			.and("PARENT_ID", ConditionBuilder.ConditionType.IN, "parentIds")
			.and("ORG_ID", ConditionBuilder.ConditionType.IN, "orgIds")
			.and("ORG_NAME", ConditionBuilder.ConditionType.CONTAINS, "orgName")
			.and("ORG_CODE", ConditionBuilder.ConditionType.EQUALS, "orgCode")
			.and("SHORT_NAME", ConditionBuilder.ConditionType.CONTAINS, "shortName")
			.and("DATA_PATH", ConditionBuilder.ConditionType.CONTAINS, "dataPath")
			.and("ORG_TYPE", ConditionBuilder.ConditionType.EQUALS, "orgType")
			.and("ORG_NATURE", ConditionBuilder.ConditionType.EQUALS, "orgNature")
			.groupBegin("ORG_NAME", ConditionBuilder.ConditionType.CONTAINS, "title")
			.or("SHORT_NAME", ConditionBuilder.ConditionType.CONTAINS, "title");

		where.orderBy().asc("PARENT_ID").asc("ORDER_NUM").desc("CREATE_TIME");

		// Rows come back grouped by parent, then by ORDER_NUM, with the newest first among equal
		// order numbers. A null page is passed straight to the list call.
		ValueMapList list = super.list(selectBuilder.build(), page);
		List<Organization> orgList = list.stream().map(p -> new Organization(p)).collect(Collectors.toList());

		return orgList;
	}

	@Override
	public List<TreeNodeUtils.Node<Organization>> treeOrganization(Serializable parentId,OrganizationQuery query) {
		List<Organization> organizations = listOrganization(parentId,query,null);
		// Tree links come from parentId. Organizations whose parent is not in the list become
		// roots of the result.
		List<TreeNodeUtils.Node<Organization>> nodes = TreeNodeUtils.formatTreeNode(organizations, Organization::getOrgId, Organization::getOrgName, Organization::getParentId);
		return nodes;
	}

	@Override
	public Organization getOrganizationByCode(String orgCode) {

		BeanEntityDef entityDef = super.getEntityDef("k_organization");
		Map valueMap = ParamMap.create("orgCode",orgCode).toMap();
		SelectBuilder selectBuilder = new SelectBuilder(entityDef, valueMap);
		selectBuilder.where("ORG_CODE",ConditionBuilder.ConditionType.EQUALS,"orgCode");

		ValueMapList list = super.list(selectBuilder.build());
		// Only the first matching row is returned if several share a code.
		if(list == null || list.isEmpty()) return null;

		return new Organization(list.get(0));
	}

	@Override
	public boolean existOrgName(String orgName,Serializable orgId) {

		BeanEntityDef entityDef = super.getEntityDef("k_organization");
		Map valueMap = ParamMap.create("orgName",orgName).set("orgId",orgId).toMap();
		SelectBuilder selectBuilder = new SelectBuilder(entityDef, valueMap);
		// Excluding the organization's own id lets an update keep its current name without
		// reporting a clash.
		selectBuilder.where("ORG_NAME",ConditionBuilder.ConditionType.EQUALS,"orgName")
				.and("ORG_ID",ConditionBuilder.ConditionType.NOT_EQUALS,"orgId");

		boolean exist = super.exist(selectBuilder.build());
		return exist;
	}

	@Override
	public boolean existShortName(Serializable parentId, String shortName, Serializable orgId) {

		BeanEntityDef entityDef = super.getEntityDef("k_organization");
		Map valueMap = ParamMap.create("parentId",parentId).set("shortName",shortName).set("orgId",orgId).toMap();
		SelectBuilder selectBuilder = new SelectBuilder(entityDef, valueMap);
		// Short names only need to be unique among siblings under the same parent.
		selectBuilder.where("PARENT_ID",ConditionBuilder.ConditionType.EQUALS,"parentId")
				.and("SHORT_NAME",ConditionBuilder.ConditionType.EQUALS,"shortName")
				.and("ORG_ID",ConditionBuilder.ConditionType.NOT_EQUALS,"orgId");

		boolean exist = super.exist(selectBuilder.build());
		return exist;
	}

	@Override
	@Transactional
	public void updateOrder(String parentId,String id,Integer order) {

		Map valueMap = ParamMap.create("parentId",parentId).set("order",order).toMap();
		BeanEntityDef entityDef = super.getEntityDef("k_organization");
		// Every sibling at or after the target position is shifted with FieldIncrease on orderNum,
		// opening that slot. For example, with siblings at 0, 1 and 2 and order 1, the rows at 1
		// and 2 move and the given id is then set to 1.
		UpdateBuilder updateBuiler = new UpdateBuilder(entityDef,valueMap,new UpdateFragmentTemplate[]{new FieldIncrease("orderNum")});
		updateBuiler.where("PARENT_ID",ConditionBuilder.ConditionType.EQUALS,"parentId")
				.and("ORDER_NUM",ConditionBuilder.ConditionType.GREATER_OR_EQUALS,"order");
		super.executeUpdate(updateBuiler.build());

		Map updateMap = ParamMap.create("orgId",id).set("orderNum",order).toMap();
		// This write must come after the shift. Otherwise the moved row, if it already sat at or
		// after the target, would be shifted as well.
		super.update("k_organization","orgId",updateMap);
	}

    @Override
    @Transactional
    public void updateOrderNum(String sourceId, String targetId) {
        // The anonymous executor gives UpdateOrderUtils row lookup, order and parent reads, and
        // the two writes it needs. The comparison used for the sibling shift is chosen by that
        // utility.
        UpdateOrderUtils.updateOrder(sourceId, targetId, new UpdateOrderUtils.OrderExecutor<Organization>() {

            @Override
            public Organization getObject(Serializable id) {
                return getOrganization(id);
            }

            @Override
            public Integer getOrder(Organization obj) {
                return obj.getOrderNum();
            }

            @Override
            public String getParentId(Organization obj) {
                return obj.getParentId();
            }

            public void updateTarget(String parentId, Integer order, ConditionBuilder.ConditionType conditionType) {
                Map valueMap = ParamMap.create("parentId", parentId).set("order", order).toMap();
                BeanEntityDef entityDef = getEntityDef("k_organization");
                UpdateBuilder updateBuiler = new UpdateBuilder(entityDef, valueMap, new UpdateFragmentTemplate[]{new FieldIncrease("orderNum")});
                // Same sibling shift as updateOrder, except the caller supplies the ORDER_NUM
                // comparison.
                updateBuiler.where("PARENT_ID", ConditionBuilder.ConditionType.EQUALS, "parentId")
                        .and("ORDER_NUM", conditionType, "order");
                executeUpdate(updateBuiler.build());
            }

            public void updateSource(String sourceId, Integer orderNum) {
                Map updateMap = ParamMap.create("orgId", sourceId).set("orderNum", orderNum).toMap();
                update("k_organization", "orgId", updateMap);

            }
        });
    }

	/**
	 * Return codes: 1 passes, 2 means the name is taken, 3 the code is taken, 4 the short name is
	 * taken under the same parent. Blank fields skip their check.
	 */
	public int preVerify(Organization organization,Serializable orgId){
		
		//验证机构名称是否已存在
		if(StringUtils.hasText(organization.getOrgName())) {
			boolean b = existOrgName(organization.getOrgName(),organization.getOrgId());
			if(b) return 2;
		}
		
		//验证机构标识码是否已存在
		if(StringUtils.hasText(organization.getOrgCode())) {
			Organization org = getOrganizationByCode(organization.getOrgCode());
			// The code check compares against the orgId argument, while the name and short-name
			// checks use the id inside the organization.
			if(org != null && !org.getOrgId().equals(orgId)) return 3;//机构标识码已存在
		}
		
		//验证机构简称是否已存在
		if(StringUtils.hasText(organization.getShortName()) && StringUtils.hasText(organization.getParentId())) {
			// Without a parentId the short-name check is skipped entirely.
			boolean b = existShortName(organization.getParentId(),organization.getShortName(),organization.getOrgId());
			if(b) return 4;//机构简称已存在
		}
		
		return 1;
	}
	

	@Override
	public boolean existSubOrg(Serializable[] parentIds) {

		BeanEntityDef entityDef = super.getEntityDef("k_organization");
		// True if any organization's parent is among the given ids, that is, if at least one of
		// them has a child.
		Map valueMap = ParamMap.create("parentIds",parentIds).toMap();
		SelectBuilder builder = new SelectBuilder(entityDef, valueMap);
		builder.where("PARENT_ID",ConditionBuilder.ConditionType.IN,"parentIds");

		boolean exist = super.exist(builder.build());

		return exist;
	}
	
	@Override
	public List<Organization> listOrganization(String[] orgIds) {

		BeanEntityDef entityDef = super.getEntityDef("k_organization");
		Map valueMap = ParamMap.create("orgIds",orgIds).toMap();
		SelectBuilder builder = new SelectBuilder(entityDef, valueMap);
		builder.where("ORG_ID",ConditionBuilder.ConditionType.IN,"orgIds");

		ValueMapList list = super.list(builder.build());
		List<Organization> orgList = list.stream().map(p -> new Organization(p)).collect(Collectors.toList());

		return orgList;
	}
	
	@Override
	public List<Organization> listOrganization() {
		BeanEntityDef entityDef = super.getEntityDef("k_organization");
		// No query values and no where clause: every row of the table is read.
		SelectBuilder builder = new SelectBuilder(entityDef, null);

		ValueMapList list = super.list(builder.build());
		List<Organization> orgList = list.stream().map(p -> new Organization(p)).collect(Collectors.toList());

		return orgList;
	}

	@Override
	@Transactional
	public void addOrganization(List<Map> list) {
		// Maps organization names to organizations so import rows can name their parent by name
		// instead of by id.
		Map<String, Organization> parentIdMap = new HashMap<>(list.size());
		OrganizationQuery query = new OrganizationQuery();
		query.setIsDrill(true);
		// Preloads every organization under the root id "-1", at any depth, so existing
		// organizations can be named as parents.
		listOrganization("-1",query,null).forEach(organization -> {
			parentIdMap.put(organization.getOrgName(),organization);
		});

		list.forEach(map -> {
			Organization organization = new Organization(map);
			String parentOrgName = organization.getValueAsString("parentOrgName");
			// An empty parent name places the row under the root "-1".
			organization.setParentId(StringUtils.isEmpty(parentOrgName)?"-1":parentIdMap.get(parentOrgName).getOrgId());

			// Rows go straight to addOrg, without the preVerify gate that the single-organization
			// addOrganization applies before inserting.
			addOrg(organization);

			// Registering each new organization lets later rows use it as their parent, so parents
			// must appear before their children in the list. A repeated name replaces the earlier
			// entry.
			parentIdMap.put(organization.getOrgName(),organization);
		});

	}
}
