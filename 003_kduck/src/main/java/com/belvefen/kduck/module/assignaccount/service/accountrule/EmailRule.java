/*
 * Rule for the email credential type. It uses the user's email address as the account and relies
 * on the base class for the lookup and for rejecting an exact duplicate.
 */
package com.belvefen.kduck.module.assignaccount.service.accountrule;

import com.belvefen.kduck.module.assignaccount.exception.AccountCheckFailedException;
import com.belvefen.kduck.module.assignaccount.service.AccountAbstractRule;
import com.belvefen.kduck.module.assignaccount.service.AccountAssignRule;
import com.belvefen.kduck.module.user.service.User;
import com.kcloud.ms.authentication.baseaccount.service.AccountCredential;

import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class EmailRule extends AccountAbstractRule implements AccountAssignRule {

	@Override
	public boolean supported(Integer credentialType) {
		return AccountCredential.CREDENTIALTYPE_EMAIL.equals(credentialType);
	}

	@Override
	protected String getAccount(User user) throws AccountCheckFailedException{
		// A null, empty or whitespace-only email fails here instead of producing a blank account.
		if(!StringUtils.hasText(user.getEmail())) {
			throw new AccountCheckFailedException("邮箱为空，无法分配账号");
		}
		return user.getEmail();
	}
}
