/*
 * Base for assignment rules, built as a template method. generateAccount asks the subclass for a
 * candidate account from the user, gathers existing credential names that resemble it, then checks
 * the candidate against them. Subclasses supply getAccount and may override the lookup and the
 * check. The default check rejects an exact duplicate and otherwise returns the candidate
 * unchanged.
 */
package com.belvefen.kduck.module.assignaccount.service;

import com.belvefen.kduck.module.assignaccount.exception.AccountCheckFailedException;
import com.belvefen.kduck.module.user.service.User;
import com.kcloud.ms.authentication.baseaccount.service.AccountCredential;
import com.kcloud.ms.authentication.baseaccount.service.AccountCredentialService;
import com.kcloud.ms.authentication.baseaccount.service.config.AccountAllocateConfig;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 抽象账号规则
 *
 */
public abstract class AccountAbstractRule implements AccountAssignRule {
	@Autowired
	protected AccountCredentialService accountCredentialService;

	protected abstract String getAccount(User user) throws AccountCheckFailedException;

	/**
	 * The accountRules argument is not used here; the query filters only by the credential name
	 * property.
	 */
	protected List<String> listSimilarAccountsByCondition(String account, Integer accountRules) {
		AccountCredential accountCredential = new AccountCredential();
		accountCredential.put("accountCredentialName", account);
		List<AccountCredential> credentialList = accountCredentialService.listAccountCredential(accountCredential);
		List<String> similarAccountList = credentialList.stream().map(AccountCredential::getCredentialName).collect(Collectors.toList());
		return similarAccountList;
	}

	protected String checkAndHandleAccount(String account, AccountAllocateConfig accountAllocateConfig, List<String> similarAccountList) throws AccountCheckFailedException {
		for (String accountName : similarAccountList) {
			if (accountName.equals(account)) {
				throw new AccountCheckFailedException("系统中存在相同的账号");
			}
		}
		return account;
	}

	@Override
	public String generateAccount(User user, AccountAllocateConfig accountAllocateConfig, List<String> similarAccounts) throws AccountCheckFailedException {

		String account = null;
		try {
			account = getAccount(user);
		} catch (Exception e) {
			throw new AccountCheckFailedException(e.getMessage());
		}

		List<String> similarAccountList;
		// Callers that already hold the similar names can pass them to skip the service query.
		// Null triggers the lookup with the login-name generate rule, so that config chain must
		// then be non-null.
		if (similarAccounts == null) {
			similarAccountList = this.listSimilarAccountsByCondition(account, accountAllocateConfig.getLoginNameAllocate().getLoginNameAutoGenerateRule());
		} else {
			similarAccountList = similarAccounts;
		}

		return this.checkAndHandleAccount(account, accountAllocateConfig, similarAccountList);
	}
}
