/*
 * Service contract for assigning accounts, singly by login name or in batches, for users lacking
 * one or as replacement, plus lookup and validity checks.
 */
package com.belvefen.kduck.module.assignaccount.service;

import com.belvefen.kduck.module.user.service.User;

import java.util.List;

public interface AccountAssignService {

    void assignAccountByRule(String loginName) throws Exception;

    List<String> assignAccountByRule(User[] users, List<String> notPutOnRecord);

    String getAccountName(String id) throws Exception;

    List<String> assignAccountForNull();

    List<String> assignAccountReplace();

    boolean validAccount(String account);
}
