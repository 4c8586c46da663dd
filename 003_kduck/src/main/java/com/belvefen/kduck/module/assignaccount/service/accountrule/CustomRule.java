/*
 * Abstract rule chosen for the custom code 5; concrete subclasses must still supply getAccount.
 */
package com.belvefen.kduck.module.assignaccount.service.accountrule;

import com.belvefen.kduck.module.assignaccount.service.AccountAbstractRule;
import com.belvefen.kduck.module.assignaccount.service.AccountAssignRule;

public abstract class CustomRule  extends AccountAbstractRule implements AccountAssignRule  {

	@Override
	public boolean supported(Integer accountRules) {
		return AccountAssignRule.CREDENTIALTYPE_CUSTOM.equals(accountRules);
	}

}
