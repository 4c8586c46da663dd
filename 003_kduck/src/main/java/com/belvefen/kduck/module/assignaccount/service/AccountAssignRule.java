/*
 * Contract for one account-assignment strategy. supported tells whether the strategy handles a
 * given rule or credential-type code. generateAccount derives an account for a user, optionally
 * reusing a prepared list of similar existing names.
 */
package com.belvefen.kduck.module.assignaccount.service;

import com.belvefen.kduck.module.assignaccount.exception.AccountCheckFailedException;
import com.belvefen.kduck.module.user.service.User;
import com.kcloud.ms.authentication.baseaccount.service.config.AccountAllocateConfig;

import java.util.List;

/**
 * 帐号分配规则接口
 *
 */
public interface AccountAssignRule {
	/**
	 * The rule code that CustomRule accepts.
	 */
	Integer CREDENTIALTYPE_CUSTOM = 5;

	boolean supported(Integer delegate);
	/**
	 * <li>如果系统中存在相同的账号，抛出异常</li>
	 * <li>根据同名的数量拼接序号。例如，此次要分配的账号是zhangsan，系统中存在zhangsan、zhangsan1，则新增的账号为zhangsan2</li>
	 * <li>应注意不可使用的账号后缀。例如黑名单：4。则系统中存在zhangsan、zhangsan1、zhangsan2、zhangsan3，新增账号则为zhangsan5</li>
	 *
	 * @param user                  待新增账号的用户
	 * @param accountAllocateConfig 自动分配账号的相关配置
	 * @return String 产生的帐号
	 */
	String generateAccount(User user, AccountAllocateConfig accountAllocateConfig, List<String> similarAccounts) throws AccountCheckFailedException;
}
