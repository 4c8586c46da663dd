package com.belvefen.kduck.module.orguseraccount.service;

import com.belvefen.kduck.service.Page;

import java.util.List;

/**
 * Lookup of organization user accounts, either by separate filter arguments or by a query object
 * with paging.
 */
public interface OrgUserAccountService {
	/**
	 * 用户机构帐户视图名称
	 */
	public final static String VIEW_USER_ORG_ACCOUNT_NAME = "v_user_org_account";

	
	/**
	 * 查询用户机构帐户列表
	 * @param orgId			机构ID
	 * @param userIds		用户ID集合
	 * @param accountName	机构账户名称
	 * @param userName		用户姓名
	 * @param accountState	机构帐户状态（活动、作废）
	 * @param orgUserType	机构用户类型
	 */
	public List<OrgUserAccount> listOrgUserAccount(String orgId, String[] userIds, String accountName, String userName,
			Integer accountState, Integer orgUserType);

	/**
	 * 查询用户机构帐户列表
	 */
	public List<OrgUserAccount> listOrgUserAccount(OrgUserAccountQuery orgUserAccountQuery, Page page);
	
}
