/*
 * Queries login credentials and finds an account through its login-name credential, using
 * SelectBuilder over the ACCOUNT and ACCOUNT_CREDENTIAL entity definitions. listAccountCredential
 * takes its filter values from the fields of the credential passed in. getAccountByName joins
 * accounts to credentials on accountId and keeps only type 1 (login name) matches.
 */
package com.kcloud.ms.authentication.baseaccount.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.service.DefaultService;
import com.kcloud.ms.authentication.baseaccount.service.Account;
import com.kcloud.ms.authentication.baseaccount.service.AccountCredential;
import com.kcloud.ms.authentication.baseaccount.service.AccountCredentialService;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class AccountCredentialServiceImpl extends DefaultService implements AccountCredentialService {

    @Override
    public List<AccountCredential> listAccountCredential(AccountCredential accountCredential) {
        BeanEntityDef credentialDef = super.getEntityDef("ACCOUNT_CREDENTIAL");
        // The passed credential supplies the parameters that the conditions below name, such as
        // credentialName and accountId.
        SelectBuilder selectBuilder = new SelectBuilder(credentialDef, accountCredential);
        // credentialName finds the name and every name that begins with it (zhangsan, zhangsan1 …);
        // accountCredentialName only the name itself.
        selectBuilder.where()
                .and("CREDENTIAL_NAME", ConditionBuilder.ConditionType.BEGIN_WITH, "credentialName")
                .and("CREDENTIAL_NAME", ConditionBuilder.ConditionType.EQUALS, "accountCredentialName")
                .and("CREDENTIAL_TYPE", ConditionBuilder.ConditionType.EQUALS, "credentialType")
                .and("ACCOUNT_ID", ConditionBuilder.ConditionType.EQUALS, "accountId");
        return super.listForBean(selectBuilder.build(), AccountCredential::new);
    }

    @Override
    public Account getAccountByName(String loginName) {
        BeanEntityDef accountDef = super.getEntityDef("ACCOUNT");
        BeanEntityDef credentialDef = super.getEntityDef("ACCOUNT_CREDENTIAL");
        // The type is fixed to CREDENTIALTYPE_LOGINNAME, so a phone or e-mail credential with the
        // same name does not match here, unlike in AccountServiceImpl.getAccountByCredential.
        Map<String, Object> paramMap = ParamMap.create("loginName", loginName)
                .set("credentialType", AccountCredential.CREDENTIALTYPE_LOGINNAME).toMap();
        SelectBuilder selectBuilder = new SelectBuilder(paramMap);
        // Only the account columns, under alias a, are selected, so the row maps to an Account
        // without any credential columns.
        selectBuilder.bindFields("a", accountDef.getFieldList());
        selectBuilder.from("a", accountDef)
                .innerJoinOn("c", credentialDef, "accountId")
                .where().and("c.CREDENTIAL_NAME", ConditionBuilder.ConditionType.EQUALS, "loginName", true)
                .and("c.CREDENTIAL_TYPE", ConditionBuilder.ConditionType.EQUALS, "credentialType");
        // Yields a single Account; per the interface, null when no credential matches.
        return super.getForBean(selectBuilder.build(), Account::new);
    }
}
