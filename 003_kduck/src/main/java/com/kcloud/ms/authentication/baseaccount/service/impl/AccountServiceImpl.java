/*
 * Implements account checks, lookups, updates and password resets on top of DefaultService.
 * checkAccount and the lookups query the ACCOUNT and ACCOUNT_CREDENTIAL entities. resetPassword
 * loads both account configs and asks the first CredentialGenerator that supports the configured
 * init mode for a plain password. It stores the encoded form with update and, when asked and
 * configured, sends each plain password by SMS or e-mail through the first matching MessageSender.
 * Every reset runs in one transaction, and the messages go out only after all accounts are
 * updated.
 */
package com.kcloud.ms.authentication.baseaccount.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.module.message.exception.NotSupportSenderException;
import com.belvefen.kduck.module.message.sender.MessageSender;
import com.belvefen.kduck.module.user.service.User;
import com.belvefen.kduck.service.DefaultService;
import com.kcloud.ms.authentication.baseaccount.service.Account;
import com.kcloud.ms.authentication.baseaccount.service.AccountConfigService;
import com.kcloud.ms.authentication.baseaccount.service.AccountService;
import com.kcloud.ms.authentication.baseaccount.service.config.AccountAllocateConfig;
import com.kcloud.ms.authentication.baseaccount.service.config.AccountSecurityConfig;
import com.kcloud.ms.authentication.baseaccount.service.credential.CredentialGenerator;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.DigestUtils;
import org.springframework.util.PropertyPlaceholderHelper;
import org.springframework.util.StringUtils;

@Service
public class AccountServiceImpl extends DefaultService implements AccountService {

    private final Log logger = LogFactory.getLog(this.getClass());

    /**
     * Picks the digest taken before BCrypt: md5 by default, or sha1. Any other value makes
     * encodePassword throw at the first reset.
     */
    @Value("${kcloud.authentication.encodeType:md5}")
    private String encodeType;
    @Autowired
    private AccountConfigService accountConfigService;
    @Autowired
    private PasswordEncoder passwordEncoder;
    /**
     * Tried in list order by generateCredential; the first one that supports the init mode makes
     * the password.
     */
    @Autowired
    private List<CredentialGenerator> credentialGeneratorList;
    /**
     * Each notifying reset takes the first sender whose support accepts outer:sms or outer:email.
     */
    @Autowired
    private List<MessageSender> messageSenderList;
    /**
     * Passed unchanged as the SMS content; the password itself goes in the parameter map under
     * code.
     */
    @Value("${message.sms.password}")
    private String smsTemplateCode;
    /**
     * Template text in which {password} is replaced by the new password for e-mails.
     */
    @Value("${message.email.password}")
    private String emailTemplateCode;

    /**
     * Brace delimiters, so templates use {password}, not ${password}. This constructor leaves
     * unresolved placeholders in place instead of failing.
     */
    private PropertyPlaceholderHelper propertyPlaceholderHelper = new PropertyPlaceholderHelper("{","}");

    @Override
    public String checkAccount(Account account) {
        String accountName = account.getAccountName();
        // hasText rejects null, empty and whitespace-only names such as "  ".
        if (!StringUtils.hasText(accountName)) {
            return "账号名称为空";
        }
        // The account's own rows (same accountId) do not count; a new account has no id, so every
        // row with the name does.
        Map<String, Object> paramMap = ParamMap.create("accountName", accountName)
                .set("accountId", account.getAccountId()).toMap();
        // Both queries share paramMap. The name is checked against other accounts' names and
        // against other accounts' credential names of any type, so a name in use as another
        // account's phone is taken too.
        SelectBuilder accountBuilder = new SelectBuilder(super.getEntityDef("ACCOUNT"), paramMap);
        accountBuilder.where().and("ACCOUNT_NAME", ConditionBuilder.ConditionType.EQUALS, "accountName")
                .and("ACCOUNT_ID", ConditionBuilder.ConditionType.NOT_EQUALS, "accountId");
        SelectBuilder credentialBuilder = new SelectBuilder(super.getEntityDef("ACCOUNT_CREDENTIAL"), paramMap);
        credentialBuilder.where().and("CREDENTIAL_NAME", ConditionBuilder.ConditionType.EQUALS, "accountName")
                .and("ACCOUNT_ID", ConditionBuilder.ConditionType.NOT_EQUALS, "accountId");
        // Either hit blocks saving. Because || short-circuits, the credential query runs only when
        // no account has the name.
        if (super.exist(accountBuilder.build()) || super.exist(credentialBuilder.build())) {
            return "账号名称已被使用：" + accountName;
        }
        return null;
    }

    @Override
    public Account getAccountByUserId(String userId) {
        return super.getForBean("ACCOUNT", "userId", userId, Account::new);
    }

    @Override
    public Account getAccountByName(String accountName) {
        return super.getForBean("ACCOUNT", "accountName", accountName, Account::new);
    }

    @Override
    public Account getAccountByCredential(String credentialName) {
        BeanEntityDef accountDef = super.getEntityDef("ACCOUNT");
        BeanEntityDef credentialDef = super.getEntityDef("ACCOUNT_CREDENTIAL");
        // No type condition is added, so a login-name, phone or e-mail credential with this name
        // all match.
        SelectBuilder selectBuilder = new SelectBuilder(ParamMap.create("credentialName", credentialName).toMap());
        selectBuilder.bindFields("a", accountDef.getFieldList());
        selectBuilder.from("a", accountDef)
                .innerJoinOn("c", credentialDef, "accountId")
                .where().and("c.CREDENTIAL_NAME", ConditionBuilder.ConditionType.EQUALS, "credentialName", true);
        return super.getForBean(selectBuilder.build(), Account::new);
    }

    @Override
    public void update(Account account) {
        // Writes the account as it stands, password included, through the ACCOUNT entity.
        super.update("ACCOUNT", account);
    }

    @Override
    @Transactional
    public void resetPassword(String[] userIds, boolean notify) {
        // Both configs are read once per call, not once per user. Without a stored row, each is a
        // default object whose flags are null.
        AccountAllocateConfig accountAllocateConfig = accountConfigService.loadConfig("ACCOUNT_ALLOCATE_CONFIG", AccountAllocateConfig.class);
        AccountSecurityConfig accountSecurityConfig = accountConfigService.loadConfig("ACCOUNT_SECURITY_CONFIG", AccountSecurityConfig.class);
        // The plain password per reset account, kept in memory only until the notification.
        Map<Account, String> originPwdMap = new HashMap<>();
        // userIds must not be null. Each id is handled on its own, so a repeated id is reset again
        // with a new password.
        for (String userId : userIds) {
            Account account = getAccountByUserId(userId);
            // A user without an account has no password to reset.
            if (account == null) {
                continue;
            }
            // The plain value is kept for the message, and only its encoded form goes to storage.
            String pwd = generateCredential(accountAllocateConfig, accountSecurityConfig, account);
            account.setPassword(encodePassword(pwd));
            // Runs inside the transaction, so a RuntimeException thrown later in this method, such
            // as an unsupported notify mode, rolls back these updates.
            update(account);
            originPwdMap.put(account, pwd);
        }
        Integer notifyUser = accountAllocateConfig.getExtendRule().getAccountAllocatedNotifyUser();
        // All three must hold: notify was requested, at least one account was reset, and
        // accountAllocatedNotifyUser equals 1. A null flag means no messages are sent.
        if (notify && !originPwdMap.isEmpty() && AccountAllocateConfig.STATUS_YES.equals(notifyUser)) {
            Integer notifyUserMode = accountAllocateConfig.getExtendRule().getAccountAllocatedNotifyUserMode();
            String sendWayCode;
            // Mode 1 picks SMS and mode 2 e-mail; any other mode, null included, throws and undoes
            // the password updates above.
            if (AccountAllocateConfig.ALLOCATE_NOTIFY_USER_MODE_SMS.equals(notifyUserMode)) {
                sendWayCode = "outer:sms";
            } else if (AccountAllocateConfig.ALLOCATE_NOTIFY_USER_MODE_EMAIL.equals(notifyUserMode)) {
                sendWayCode = "outer:email";
            } else {
                throw new RuntimeException("不支持的密码通知方式：" + notifyUserMode);
            }
            // Sent as AccountAssignServiceImpl sends an assigned account's password; users without
            // a phone or e-mail for the mode are left out.
            MessageSender sender = messageSenderList.stream().filter(s -> s.support(sendWayCode)).findFirst()
                    .orElseThrow(() -> new NotSupportSenderException(String.format("没有对应[%s]的发送方式", sendWayCode)));
            // Decides both which contact field must have text and which template is used.
            boolean sms = "outer:sms".equals(sendWayCode);
            originPwdMap.forEach((account, pwd) -> {
                // An account skipped here keeps its new password; it only receives no message.
                if (!StringUtils.hasText(sms ? account.getPhone() : account.getEmail())) {
                    return;
                }
                Map<String, String> paramMap = new HashMap<>();
                // The same parameter map, holding the password under code, is passed for both
                // ways.
                paramMap.put("code", pwd);
                User receiverUser = new User();
                // Both contacts are copied from the account, whichever way is used.
                receiverUser.setPhone(account.getPhone());
                receiverUser.setEmail(account.getEmail());
                Properties properties = new Properties();
                properties.setProperty("password", pwd);
                // Example: with the e-mail template "Your new password: {password}" and pwd
                // Ab3dEf7h, the mail reads "Your new password: Ab3dEf7h".
                String content = sms ? smsTemplateCode : propertyPlaceholderHelper.replacePlaceholders(emailTemplateCode, properties);
                // The callback only logs a failure with the user id; it neither undoes the reset
                // nor stops the sends to other accounts.
                sender.send(null, content, paramMap, Collections.singletonList(receiverUser), (success, messageContent, receiver, linkMessageCode, failureRes) -> {
                    if (!success) {
                        logger.error("密码发送失败。用户ID=" + account.getUserId() + "，原因：" + failureRes);
                    }
                });
            });
        }
    }

    /**
     * Stored as AccountAssignServiceImpl stores a password: the encoder over the md5 or sha1 hex
     * digest of the plain value.
     */
    private String encodePassword(String pwd) {
        // Example: "Ab3dEf7h" becomes a 32-character md5 hex string (sha1 gives 40), and BCrypt
        // encodes that string. getBytes uses the platform charset, but the generated characters
        // are ASCII, so the digest does not depend on it.
        if ("md5".equals(encodeType)) {
            return passwordEncoder.encode(DigestUtils.md5DigestAsHex(pwd.getBytes()));
        } else if ("sha1".equals(encodeType)) {
            return passwordEncoder.encode(org.apache.commons.codec.digest.DigestUtils.sha1Hex(pwd.getBytes()));
        }
        // A bad encodeType fails at the first account found, before any of the accounts is
        // updated.
        throw new RuntimeException("不支持的密码编码类型：" + encodeType);
    }

    private String generateCredential(AccountAllocateConfig accountAllocateConfig, AccountSecurityConfig accountSecurityConfig, Account account) {
        // Null when the JSON has no initMode; the generators are still asked with it.
        Integer initMode = accountAllocateConfig.getPasswordAllocate().getInitMode();
        for (CredentialGenerator credentialGenerator : credentialGeneratorList) {
            if (credentialGenerator.supported(initMode)) {
                return credentialGenerator.generate(accountAllocateConfig, accountSecurityConfig, account);
            }
        }
        // With RandomCredentialGenerator in the list, which accepts any mode, this line is not
        // reached.
        throw new RuntimeException("不支持的密码生成策略：" + initMode);
    }
}
