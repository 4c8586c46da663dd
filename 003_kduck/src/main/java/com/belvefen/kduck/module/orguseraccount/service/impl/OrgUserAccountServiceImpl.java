/*
 * Lists organization/user/account rows from the v_user_org_account entity, optionally limited to
 * the organizations the querying user may manage. The filter-argument overload packs its values
 * into a parameter map and delegates to the query overload without paging. The query overload asks
 * AuthorityService for the managed org ids and turns each into a path parameter. It then builds
 * AND conditions plus one OR group on DATA_PATH, runs the select, and fills each row's org name
 * path from OrgNamePathService's cache.
 */
package com.belvefen.kduck.module.orguseraccount.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder.ConditionType;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.module.authority.service.AuthorityService;
import com.belvefen.kduck.module.organization.service.OrgNamePathService;
import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccount;
import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccountQuery;
import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccountService;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class OrgUserAccountServiceImpl extends DefaultService implements OrgUserAccountService {

    @Autowired
    private OrgNamePathService orgNamePathService;
    @Autowired
    private AuthorityService authorityService;

    @Override
    public List<OrgUserAccount> listOrgUserAccount(String orgId, String[] userIds, String accountName, String userName, Integer accountState, Integer orgUserType) {
        // The keys set here match the parameter names used in the where clause; filters such as
        // orgName, userType and excludeUserIds are only reachable through the query overload.
        Map<String, Object> paramMap = ParamMap.create()
                .set("orgId", orgId)
                .set("userIds", userIds)
                .set("accountName", accountName)
                .set("userName", userName)
                .set("accountState", accountState)
                .set("orgUserType", orgUserType)
                .toMap();
        // Passing a null page asks the shared overload for the unpaged list.
        List<OrgUserAccount> list = listOrgUserAccount(new OrgUserAccountQuery(paramMap), null);
        return list;
    }

    @Override
    public List<OrgUserAccount> listOrgUserAccount(OrgUserAccountQuery paramMap, Page page) {
        //计算管理的组织
        String[] orgIds = new String[0];
        // Managed organizations are looked up only when the query carries a user id; otherwise the
        // array stays empty and no manageOrgId parameters are added.
        if (StringUtils.hasText(paramMap.getUserId())) {
            orgIds = authorityService.listAuthorityOrgIds(paramMap.getUserId());
        }
        //没有授权机构（null）时不限机构
        if (orgIds == null) {
            orgIds = new String[0];
        }
        // Each id is wrapped in slashes so it matches a whole DATA_PATH segment: ids A and B give
        // manageOrgId0=/A/ and manageOrgId1=/B/, and /A/ does not match inside a path such as
        // /AB/.
        for (int i = 0; i < orgIds.length; i++) {
            String manageOrgId = orgIds[i];
            paramMap.put("manageOrgId"+i, "/" + manageOrgId + "/");
        }

        BeanEntityDef entityDef = super.getEntityDef("v_user_org_account");

        SelectBuilder selectBuilder = new SelectBuilder(entityDef, paramMap);
        ConditionBuilder groupBegin = selectBuilder.where()
                .and("ORG_ID", ConditionType.EQUALS, "orgId")
                .and("USER_ID", ConditionType.IN, "userIds")
                .and("ORG_NAME", ConditionType.CONTAINS, "orgName")
                .and("USER_NAME", ConditionType.CONTAINS, "userName")
                .and("account_name", ConditionType.CONTAINS, "accountName")
                .and("account_state", ConditionType.EQUALS, "accountState")
                .and("ORG_USER_TYPE", ConditionType.EQUALS, "orgUserType")
                .and("USER_TYPE", ConditionType.EQUALS, "userType")
                .and("USER_ID", ConditionType.NOT_IN, "excludeUserIds")
                .groupBegin("DATA_PATH", ConditionType.CONTAINS, "manageOrgId0");
        // Index 0 already opened the group, so the loop starts at 1 and adds OR terms, giving
        // DATA_PATH CONTAINS /A/ OR DATA_PATH CONTAINS /B/; groupEnd must follow to close it.
        for (int i = 1; i < orgIds.length; i++) {
            groupBegin.or("DATA_PATH", ConditionType.CONTAINS, "manageOrgId"+i);
        }
        groupBegin.groupEnd();

        List<OrgUserAccount> list = super.listForBean(selectBuilder.build(), page, OrgUserAccount::new);

        // Name paths are looked up by each row's org id after the query runs, so they play no part
        // in filtering.
        Map<String, String> map = orgNamePathService.getPathNameCache();
        list.forEach(p -> p.setOrgNamePath(map.get(p.getOrgId())));

        return list;
    }

}
