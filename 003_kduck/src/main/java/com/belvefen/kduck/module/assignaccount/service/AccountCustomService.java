/*
 * Hook for adjusting a newly built Account with data from its User.
 */
package com.belvefen.kduck.module.assignaccount.service;

import com.belvefen.kduck.module.user.service.User;
import com.kcloud.ms.authentication.baseaccount.service.Account;

public interface AccountCustomService {
	void customSetting(Account account, User user);
}
