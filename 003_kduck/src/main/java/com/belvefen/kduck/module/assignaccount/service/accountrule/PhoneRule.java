package com.belvefen.kduck.module.assignaccount.service.accountrule;

import com.belvefen.kduck.module.assignaccount.exception.AccountCheckFailedException;
import com.belvefen.kduck.module.assignaccount.service.AccountAbstractRule;
import com.belvefen.kduck.module.assignaccount.service.AccountAssignRule;
import com.belvefen.kduck.module.user.service.User;
import com.kcloud.ms.authentication.baseaccount.service.AccountCredential;

import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Rule for the phone credential type. It uses the user's phone number as the account and relies on
 * the base class for the lookup and for rejecting an exact duplicate.
 */
@Service
public class PhoneRule extends AccountAbstractRule implements AccountAssignRule {

	@Override
	public String getAccount(User user) throws AccountCheckFailedException{
		// A null, empty or whitespace-only phone fails here instead of producing a blank account.
		if(!StringUtils.hasText(user.getPhone())) {
			throw new AccountCheckFailedException("手机号为空，无法分配账号");
		}
		return user.getPhone();
	}

	@Override
	public boolean supported(Integer accountRules) {
		return AccountCredential.CREDENTIALTYPE_PHONE.equals(accountRules);
	}
}
