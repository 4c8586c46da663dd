/*
 * Assigns login accounts to users according to configured rules, stores each account with its
 * login-name, phone and email credentials, and can tell users their initial password by SMS or
 * email. The three assigning entry points (one user, users without an account, and replace-all)
 * each end in the batch assignAccountByRule. That method takes a name from the first matching
 * AccountAssignRule and a password from the first matching CredentialGenerator, hashes the
 * password and saves everything through addAccount. The allocation config is loaded again on each
 * call instead of being held in a field. A similar-name list passed into the batch grows as names
 * are generated, so rules naming later users can see names already given earlier in the same
 * batch.
 */
package com.belvefen.kduck.module.assignaccount.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.DeleteBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.module.assignaccount.service.AccountAssignRule;
import com.belvefen.kduck.module.assignaccount.service.AccountAssignService;
import com.belvefen.kduck.module.assignaccount.service.AccountCustomService;
import com.belvefen.kduck.module.message.exception.NotSupportSenderException;
import com.belvefen.kduck.module.message.sender.MessageSender;
import com.belvefen.kduck.module.user.service.User;
import com.belvefen.kduck.module.user.service.UserService;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.ValueBean;
import com.belvefen.kduck.service.ValueMapList;
import com.belvefen.kduck.utils.BeanDefUtils;
import com.kcloud.ms.authentication.baseaccount.service.Account;
import com.kcloud.ms.authentication.baseaccount.service.AccountConfigService;
import com.kcloud.ms.authentication.baseaccount.service.AccountCredential;
import com.kcloud.ms.authentication.baseaccount.service.AccountCredentialService;
import com.kcloud.ms.authentication.baseaccount.service.AccountService;
import com.kcloud.ms.authentication.baseaccount.service.config.AccountAllocateConfig;
import com.kcloud.ms.authentication.baseaccount.service.config.AccountSecurityConfig;
import com.kcloud.ms.authentication.baseaccount.service.credential.CredentialGenerator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.DigestUtils;
import org.springframework.util.PropertyPlaceholderHelper;
import org.springframework.util.StringUtils;

/**
 * Extends DefaultService for its data helpers (createValueBean, batchAdd, list, executeUpdate,
 * getEntityDef, generateIdValue), which the saving and cleanup methods use.
 */
@Service
public class AccountAssignServiceImpl extends DefaultService implements AccountAssignService {

    private final Log logger = LogFactory.getLog(this.getClass());

    /**
     * Comma-separated account names that assignAccountReplace keeps; the default is "admin".
     */
    @Value("${kduck.admin-account:admin}")
    private String adminAccount;
    /**
     * Chooses the digest applied to the plain password before the PasswordEncoder runs; only "md5"
     * and "sha1" are accepted, and any other value fails each user in a batch.
     */
    @Value("${kcloud.authentication.encodeType:md5}")
    private String encodeType;
    @Autowired
    private AccountConfigService accountConfigService;
    @Autowired
    private PasswordEncoder passwordEncoder;
    /**
     * Rules are tried in list order, and the first whose supported() accepts the configured
     * login-name rule produces the name.
     */
    @Autowired
    private List<AccountAssignRule> accountAssignRules;
    @Autowired
    private AccountCredentialService accountCredentialService;
    @Autowired
    private AccountService accountService;
    @Autowired
    private UserService userService;
    @Autowired
    private List<CredentialGenerator> credentialGeneratorList;
    /**
     * Optional hook that may change each new Account after the standard fields are set and before
     * the password is generated, so generators see its changes.
     */
    @Autowired(required = false)
    private AccountCustomService accountCustomService;
    @Autowired
    private List<MessageSender> messageSenderList;
    /**
     * Used as the template code when the password is sent by SMS.
     */
    @Value("${message.sms.password}")
    private String smsTemplateCode;
    /**
     * Email template text whose {password} placeholder is filled with the plain password before
     * sending.
     */
    @Value("${message.email.password}")
    private String emailTemplateCode;

    /**
     * Single braces are the delimiters, so a template must write the placeholder as {password}.
     */
    private PropertyPlaceholderHelper propertyPlaceholderHelper = new PropertyPlaceholderHelper("{","}");

    @Transactional
    @Override
    public void assignAccountByRule(String userId) throws Exception {
        AccountAllocateConfig accountAllocateConfig = (AccountAllocateConfig) accountConfigService.loadConfig("ACCOUNT_ALLOCATE_CONFIG",AccountAllocateConfig.class);
        if(AccountAllocateConfig.STATUS_YES.equals(accountAllocateConfig.getLoginNameAllocate().getAutoAllocate()) && StringUtils.hasText(userId)){
            //判断是否可自动分配
            User user = userService.getUser(userId);
            Account accountByUserId = accountService.getAccountByUserId(user.getUserId());
            // Carries an existing account id into the batch, where addAccount keeps a non-empty id
            // rather than generating a new one.
            user.put("accountId",accountByUserId == null ? null : accountByUserId.getAccountId());
            // Passing null means the generated name is not added to any shared list.
            List<String> errorMsgs = assignAccountByRule(new User[]{user},null);
            if(!errorMsgs.isEmpty()){
                throw new RuntimeException(errorMsgs.get(0));
            }
        }
    }

    @Override
    @Transactional
    public List<String> assignAccountByRule(User[] users, List<String> similarAccountList) {
        List<String> errorMsg = new ArrayList<>();
        if(users!=null && users.length>0){
            AccountAllocateConfig accountAllocateConfig = (AccountAllocateConfig) accountConfigService.loadConfig("ACCOUNT_ALLOCATE_CONFIG",AccountAllocateConfig.class);
            Integer[] autoAllocateUserType = accountAllocateConfig.getLoginNameAllocate().getAutoAllocateUserType();
            if(autoAllocateUserType == null || autoAllocateUserType.length == 0){
                // An empty type list is a config error for the whole call, so it is thrown rather
                // than collected.
                throw new RuntimeException("可自动分配登录名的用户类型 为空 不可分配账号");
            }

            List<Account> accountList = new ArrayList<>();
            Map<User,String> originPwdMap = new HashMap<>();
            for(User user : users){
                if(ArrayUtils.contains(accountAllocateConfig.getLoginNameAllocate().getAutoAllocateUserType(), user.getUserType())){
                    //判断用户是否为该类型
                    try {
                        String accountName = getAccountName(user,accountAllocateConfig,similarAccountList);
                        Account account = new Account();
                        account.setAccountId(user.getValueAsString("accountId"));
                        account.setCreateTime(new Date());
                        account.setDisplayName(user.getUserName());
                        account.setEmail(user.getEmail());
                        account.setPhone(user.getPhone());
                        account.setAccountState(Account.ACCOUNT_STATE_ENABLED);
                        account.setUserId(user.getUserId());
                        account.setAccountName(accountName);
                        if(accountCustomService != null){
                            accountCustomService.customSetting(account,user);
                        }
                        // The generator runs after the custom hook, so it sees the final account
                        // fields.
                        String pwd = generateCredential(accountAllocateConfig, account);
                        // The stored value is encoder(digest(plain)): for "md5" the plain password
                        // becomes its 32-character hex MD5 text, and that text is what the
                        // PasswordEncoder encodes.
                        if("md5".equals(encodeType)){
                            account.setPassword(passwordEncoder.encode(DigestUtils.md5DigestAsHex(pwd.getBytes())));
                        }else if("sha1".equals(encodeType)){
                            account.setPassword(passwordEncoder.encode(org.apache.commons.codec.digest.DigestUtils.sha1Hex(pwd.getBytes())));
                        }else{
                            throw new RuntimeException("不支持的密码编码类型："+encodeType);
                        }
                        accountList.add(account);
                        // The plain password stays only in memory, keyed by user, for the
                        // notification step.
                        originPwdMap.put(user,pwd);
                    }catch (Exception e){
                        logger.error(e);
                        errorMsg.add(user.getUserName() + " : " + e.getMessage());
                    }

                }
            }
            // A checkAccount rejection inside addAccount is not caught here, so it ends the whole
            // call instead of becoming an entry in the list.
            if(!accountList.isEmpty()){
                addAccount(accountList);
            }
            // Messages go out only when every eligible user succeeded; a single failure means no
            // user is notified, even those whose accounts were saved.
            if(errorMsg.isEmpty()){
                // 分配成功后，判断是否需要给人员发送短信或邮箱
                AccountAllocateConfig.ExtendRule extendRule = accountAllocateConfig.getExtendRule();
                Integer notifyUser = extendRule.getAccountAllocatedNotifyUser();
                if(notifyUser != null && notifyUser.intValue()==AccountAllocateConfig.STATUS_YES.intValue()){
                    Integer notifyUserMode = extendRule.getAccountAllocatedNotifyUserMode();

                    Iterator<User> userKeys = originPwdMap.keySet().iterator();
                    while (userKeys.hasNext()){
                        User user = userKeys.next();
                        String pwd = originPwdMap.get(user);
                        MessageSender sender = null;
                        // The SMS template receives the plain password under the key "code".
                        Map<String,String> paramMap = new HashMap<>();
                        paramMap.put("code",pwd);
                        List<User> receiverUserList = new ArrayList<>();
                        // The receiver is a fresh User holding only phone and email, so the sender
                        // gets contact data without the rest of the user record.
                        User phoneUser = new User();
                        phoneUser.setPhone(user.getPhone());
                        phoneUser.setEmail(user.getEmail());
                        receiverUserList.add(phoneUser);
                        if(notifyUserMode.intValue() == AccountAllocateConfig.ALLOCATE_NOTIFY_USER_MODE_SMS.intValue()){
                            if(!StringUtils.hasText(user.getPhone())){
                                logger.warn("用户无手机号，未发送密码短信。用户ID="+user.getUserId());
                                // A user with no phone is skipped with a warning, and the loop
                                // moves on to the next user.
                                continue;
                            }
                            // The sender is looked up inside the loop, so a missing "outer:sms"
                            // sender throws NotSupportSenderException after earlier users may
                            // already have been sent messages.
                            sender = getSender("outer:sms");
                            // Delivery results come back through the callback; failures are only
                            // logged and never reach the returned list.
                            sender.send(null,smsTemplateCode,paramMap,receiverUserList,(success, messageContent, receiver, linkMessageCode, failureRes) -> {
                                if(!success){
                                    logger.error("短信密码发送失败。用户ID="+user.getUserId()+"，用户名="+receiver.getUserName()+"，原因：" + failureRes);
                                }
                            });
                        }else if(notifyUserMode.intValue() == AccountAllocateConfig.ALLOCATE_NOTIFY_USER_MODE_EMAIL.intValue()){
                            if(!StringUtils.hasText(user.getEmail())){
                                logger.warn("用户无邮箱，未发送密码邮件。用户ID="+user.getUserId());
                                continue;
                            }
                            sender = getSender("outer:email");
                            Properties properties = new Properties();
                            properties.setProperty("password",pwd);
                            // The email template text itself carries the password: a template
                            // "Your password is {password}" becomes "Your password is " followed
                            // by the plain password, and that text is sent as the template.
                            String template = propertyPlaceholderHelper.replacePlaceholders(emailTemplateCode, properties);
                            sender.send(null,template,paramMap,receiverUserList,(success, messageContent, receiver, linkMessageCode, failureRes) -> {
                                if(!success){
                                    logger.error("邮箱密码发送失败。邮箱地址 : " + user.getEmail() +failureRes);
                                }
                            });
                        }else{
                            // An unknown mode throws after the accounts were saved, and the
                            // exception leaves this transactional method.
                            throw new RuntimeException("不支持的密码通知方式："+notifyUserMode.intValue());
                        }
                    }
                }

            }
        }
        return errorMsg;
    }

    /**
     * Returns the first injected sender whose support() accepts the code, or throws
     * NotSupportSenderException.
     */
    private MessageSender getSender(String sendWayCode){
        Optional<MessageSender> optional = messageSenderList.stream().filter(s -> s.support(sendWayCode)).findFirst();
        if(optional.isPresent()){
            return optional.get();
        }
        throw new NotSupportSenderException(String.format("没有对应[%s]的发送方式",sendWayCode));
    }

    @Override
    public String getAccountName(String userId) throws Exception {
        AccountAllocateConfig accountAllocateConfig = (AccountAllocateConfig) accountConfigService.loadConfig("ACCOUNT_ALLOCATE_CONFIG",AccountAllocateConfig.class);
        User user = userService.getUser(userId);
        return getAccountName(user,accountAllocateConfig,null);
    }

    @Override
    @Transactional
    public List<String> assignAccountForNull() {
        AccountAllocateConfig accountAllocateConfig = (AccountAllocateConfig) accountConfigService.loadConfig("ACCOUNT_ALLOCATE_CONFIG",AccountAllocateConfig.class);
        Integer[] autoAllocateUserType = accountAllocateConfig.getLoginNameAllocate().getAutoAllocateUserType();
        List<User> users = listUsersWithOutAccount(autoAllocateUserType);
        if(!users.isEmpty()){
        //  查询已有的同类型登录凭证名，用于避免重复
            AccountCredential accountCredential = new AccountCredential();
            // The credential type filter is the configured login-name rule value itself, so only
            // names of that type go into the list used for avoiding duplicates.
            accountCredential.setCredentialType(accountAllocateConfig.getLoginNameAllocate().getLoginNameAutoGenerateRule());
            List<AccountCredential> credentialList = accountCredentialService.listAccountCredential(accountCredential);
            // This mutable list is handed to the batch, which appends each name it generates.
            List<String> similarAccountList = credentialList.stream().map(AccountCredential::getCredentialName).collect(Collectors.toList());
        // 根据规则分配账号
           return assignAccountByRule(users.toArray(new User[0]),similarAccountList);
        }
        // Collections.EMPTY_LIST cannot be changed, so callers must not add to the result.
        return Collections.EMPTY_LIST;
    }

    @Override
    @Transactional
    public List<String> assignAccountReplace(){
        //清除管理员以外的账号及登录凭证
        String[] adminAccounts = adminAccount.split(",");
        deleteAccountCredentialWithOutAdmin(adminAccounts);
        //自动分配账号
        return assignAccountForNull();
    }

    @Override
    public boolean validAccount(String account) {
        //验证账号是否已经存在重复
        AccountCredential accountCredential = new AccountCredential();
        accountCredential.put("accountCredentialName",account);
        List<AccountCredential> credentialList = accountCredentialService.listAccountCredential(accountCredential);
        List<String> similarAccountList = credentialList.stream().map(AccountCredential::getCredentialName).collect(Collectors.toList());
        return similarAccountList.isEmpty();
    }

    /**
     * Loads the security config on each call and hands both configs to the first generator that
     * supports the configured password init mode.
     */
    private String generateCredential(AccountAllocateConfig accountAllocateConfig, Account account) {
        AccountSecurityConfig accountSecurityConfig = (AccountSecurityConfig) accountConfigService.loadConfig("ACCOUNT_SECURITY_CONFIG",AccountSecurityConfig.class);
        for(CredentialGenerator credentialGenerator : credentialGeneratorList){
            if(credentialGenerator.supported(accountAllocateConfig.getPasswordAllocate().getInitMode())){
                String pwd = credentialGenerator.generate(accountAllocateConfig,accountSecurityConfig,account);
                return pwd;
            }
        }
        throw new RuntimeException("不支持的密码生成策略："+accountAllocateConfig.getPasswordAllocate().getInitMode());
    }

    /**
     * Returns the first matching rule's name and, when a list is given, appends it so the rule can
     * see it when naming later users in the same batch.
     */
    private String getAccountName(User user, AccountAllocateConfig accountAllocateConfig, List<String> similarAccountList) throws Exception {
        for(AccountAssignRule accountAssignRule : accountAssignRules){
            if(accountAssignRule.supported(accountAllocateConfig.getLoginNameAllocate().getLoginNameAutoGenerateRule())){
                try {
                    String account = accountAssignRule.generateAccount(user,accountAllocateConfig,similarAccountList);
                    if(similarAccountList!=null){
                        similarAccountList.add(account);
                    }
                    return account;
                }catch (Exception e){
                    throw e;
                }
            }
        }
        // Reached when no rule supports the configured login-name rule value.
        throw new RuntimeException("未找到相应的分配规则/未根据规则分配到账户名");
    }

    /**
     * Checks every account before writing anything, so the first checkAccount message aborts the
     * batch before any insert. Each account then gets a login-name credential, plus phone and
     * email credentials when those fields have text.
     */
    private void addAccount(List<Account> accounts) {
        accounts.forEach(account -> {
            String s = accountService.checkAccount(account);
            if(s!=null){
                throw new RuntimeException(s);
            }
        });
        // One timestamp is shared by every credential in the batch.
        Date createTime = new Date();
        List<ValueBean> accountList = new ArrayList<>();
        List<AccountCredential> accountCredentials = new ArrayList<>();
        List<AccountCredential> phoneCredentials = new ArrayList<>();
        List<AccountCredential> emailCredentials = new ArrayList<>();
        for(Account account : accounts){
            Serializable accountId = account.getAccountId();
            if(StringUtils.isEmpty(account.getAccountId())){
                // A new id is generated only when none was carried over from an existing account.
                accountId = generateIdValue();
                account.setAccountId(accountId.toString());
            }
            AccountCredential credential = new AccountCredential();
            credential.setAccountId(accountId.toString());
            credential.setCredentialName(account.getAccountName());
            credential.setCredentialType(AccountCredential.CREDENTIALTYPE_LOGINNAME);
            credential.setState(AccountCredential.STATE_ENABLE);
            credential.setLastModifyTime(createTime);
            accountCredentials.add(credential);
            if(StringUtils.hasText(account.getPhone())){
                AccountCredential phoneCredential = new AccountCredential();
                // Copying gives the phone credential the same account id, state and time as the
                // login-name credential; the name and type are then overwritten.
                BeanUtils.copyProperties(credential,phoneCredential);
                phoneCredential.setCredentialName(account.getPhone());
                phoneCredential.setCredentialType(AccountCredential.CREDENTIALTYPE_PHONE);
                phoneCredentials.add(phoneCredential);
            }
            if(StringUtils.hasText(account.getEmail())){
                AccountCredential emailCredential = new AccountCredential();
                BeanUtils.copyProperties(credential,emailCredential);
                emailCredential.setCredentialName(account.getEmail());
                emailCredential.setCredentialType(AccountCredential.CREDENTIALTYPE_EMAIL);
                emailCredentials.add(emailCredential);
            }
            accountList.add(super.createValueBean("ACCOUNT",account));
        }
        if(!accountList.isEmpty()){
            // Accounts are inserted before any credential, then login-name, email and phone
            // credentials are inserted in that order.
            super.batchAdd(accountList.toArray(new ValueBean[0]),false);
            if(!accountCredentials.isEmpty()){
                super.batchAdd("ACCOUNT_CREDENTIAL",accountCredentials);
            }
            if(!emailCredentials.isEmpty()){
                super.batchAdd("ACCOUNT_CREDENTIAL",emailCredentials);
            }
            if(!phoneCredentials.isEmpty()){
                super.batchAdd("ACCOUNT_CREDENTIAL",phoneCredentials);
            }
        }
    }

    /**
     * Gathers the account ids to keep, which are those of auto-allocate-type users whose account
     * name is in the admin list, and deletes every other credential and account.
     */
    private void deleteAccountCredentialWithOutAdmin(String[] adminAccountNames) {
        AccountAllocateConfig accountAllocateConfig = (AccountAllocateConfig) accountConfigService.loadConfig("ACCOUNT_ALLOCATE_CONFIG",AccountAllocateConfig.class);
        // The query parameters are bound by name; "accountIds" is added to the same map later for
        // the deletes.
        Map<String, Object> paramMap = ParamMap.create("accountNames", adminAccountNames).set("userTypes",accountAllocateConfig.getLoginNameAllocate().getAutoAllocateUserType()).toMap();
        BeanEntityDef accountCredentialEntity = super.getEntityDef("ACCOUNT_CREDENTIAL");
        BeanEntityDef accountEntity = super.getEntityDef("ACCOUNT");
        BeanEntityDef userEntity = super.getEntityDef("k_user");

        SelectBuilder builder = new SelectBuilder(paramMap);
        // Only the account id column is selected, since the ids are all that is needed.
        builder.bindFields("a", BeanDefUtils.includeField(accountEntity.getFieldList(),"accountId"));
        builder.from("u",userEntity)
                .leftJoinOn("a",accountEntity,"userId")
                .leftJoinOn("c",accountCredentialEntity,"accountId")
                .where().and("u.user_type", ConditionBuilder.ConditionType.IN,"userTypes")
                .and("a.account_name", ConditionBuilder.ConditionType.IN,"accountNames");
        ValueMapList list = super.list(builder.build());
        List<Object> accountIds = list.getValueList("accountId", true);
        // When no admin account is found, nothing at all is deleted. Otherwise every credential
        // and account whose id is outside the kept set is removed. The accounts of users outside
        // the auto-allocate types join the kept set, since the allocation that follows gives new
        // accounts to those types only.
        if(!accountIds.isEmpty()){
            SelectBuilder otherTypeBuilder = new SelectBuilder(paramMap);
            otherTypeBuilder.bindFields("a", BeanDefUtils.includeField(accountEntity.getFieldList(),"accountId"));
            otherTypeBuilder.from("u",userEntity)
                    .innerJoinOn("a",accountEntity,"userId")
                    .where().and("u.user_type", ConditionBuilder.ConditionType.NOT_IN,"userTypes");
            accountIds.addAll(super.list(otherTypeBuilder.build()).getValueList("accountId"));
            // Ids are turned into strings for the NOT IN parameter.
            String[] accountIdArr = accountIds.stream().map(p -> p.toString()).toArray(String[]::new);
            paramMap.put("accountIds",accountIdArr);
            // Credentials are deleted before accounts. Each delete has only the NOT IN condition,
            // so it covers the whole table and not just the auto-allocate types.
            DeleteBuilder deleteBuilder = new DeleteBuilder(accountCredentialEntity,paramMap);
            deleteBuilder.where().and("account_id",ConditionBuilder.ConditionType.NOT_IN,"accountIds");
            super.executeUpdate(deleteBuilder.build());
            DeleteBuilder deleteAccountBuilder = new DeleteBuilder(accountEntity,paramMap);
            deleteAccountBuilder.where().and("account_id",ConditionBuilder.ConditionType.NOT_IN,"accountIds");
            super.executeUpdate(deleteAccountBuilder.build());
        }
    }
    /**
     * Left-joins users to accounts and keeps rows with no account id, so it returns users of the
     * given types that have no account. The selected accountId is null in each row, so addAccount
     * generates fresh ids for them.
     */
    private List<User> listUsersWithOutAccount(Integer[] userTypes){
        BeanEntityDef accountCredentialEntity = super.getEntityDef("ACCOUNT_CREDENTIAL");
        BeanEntityDef accountEntity = super.getEntityDef("ACCOUNT");
        BeanEntityDef userEntity = super.getEntityDef("k_user");
        Map<String, Object> paramMap = ParamMap.create("userTypes", userTypes).toMap();
        SelectBuilder builder = new SelectBuilder(paramMap);
        builder.bindFields("u",userEntity.getFieldList());
        builder.bindFields("a", BeanDefUtils.includeField(accountEntity.getFieldList(),"accountId"));
        builder.from("u",userEntity)
                .leftJoinOn("a",accountEntity,"userId")
                .leftJoinOn("c",accountCredentialEntity,"accountId")
                .where().and("u.user_type", ConditionBuilder.ConditionType.IN,"userTypes")
                .and("a.account_id", ConditionBuilder.ConditionType.IS_NULL);
        return super.listForBean(builder.build(),User::new);
    }
}
