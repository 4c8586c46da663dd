/*
 * Implements password recovery and change on top of the account, user and account-config services.
 * Recovery runs in order: resolve a user id from an account or credential name, list masked
 * channels, then sendCode creates a numeric code, sends it by SMS or email and caches it under the
 * user id. resetPassword accepts the new password only while that cached code matches, and evicts
 * it afterwards. updatePassword checks the old password instead of a code. Every security rule is
 * read from ACCOUNT_SECURITY_CONFIG or ACCOUNT_ALLOCATE_CONFIG on each call.
 */
package com.belvefen.kduck.module.password.service.impl;

import com.belvefen.kduck.cache.CacheHelper;
import com.belvefen.kduck.module.message.exception.NotSupportSenderException;
import com.belvefen.kduck.module.message.sender.MessageSender;
import com.belvefen.kduck.module.password.service.CipherResetService;
import com.belvefen.kduck.module.password.service.ResetType;
import com.belvefen.kduck.module.user.service.User;
import com.belvefen.kduck.module.user.service.UserService;
import com.kcloud.ms.authentication.baseaccount.service.Account;
import com.kcloud.ms.authentication.baseaccount.service.AccountConfigService;
import com.kcloud.ms.authentication.baseaccount.service.AccountService;
import com.kcloud.ms.authentication.baseaccount.service.config.AccountAllocateConfig;
import com.kcloud.ms.authentication.baseaccount.service.config.AccountSecurityConfig;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.util.PropertyPlaceholderHelper;
import org.springframework.util.StringUtils;

@Service
public class CipherResetServiceImpl implements CipherResetService {

    private final Log logger = LogFactory.getLog(getClass());

    @Autowired
    private AccountService accountService;

    @Autowired
    private UserService userService;

    @Autowired
    private AccountConfigService accountConfigService;

    @Autowired
    private PasswordEncoder passwordEncoder;

    /**
     * All MessageSender beans; getSender picks the first that supports a send-way code, so list
     * order decides ties.
     */
    @Autowired
    private List<MessageSender> messageSenderList;

    /**
     * Expiry handed to the cache with each code, 300 when the property is absent.
     */
    @Value("${kduck.resetpassword.verifyCodeExpired:300}")
    private Integer verifyCodeExpired;
    /**
     * Digit count of generated codes; it has no default, so the property must be set.
     */
    @Value("${kduck.resetpassword.verifyCodeLength}")
    private Integer verifyCodeLength;

    @Value("${message.sms.resetpassword}")
    private String phoneTemplateCode;

    @Value("${message.email.resetpassword}")
    private String emailTemplateCode;

    /**
     * Uses { and } as delimiters so the email template can carry a {verifyCode} placeholder.
     */
    private PropertyPlaceholderHelper propertyPlaceholderHelper = new PropertyPlaceholderHelper("{", "}");


    private MessageSender getSender(String sendWayCode) {
        for (MessageSender messageSender : messageSenderList) {
            if (messageSender.support(sendWayCode)) {
                return messageSender;
            }
        }
        // Raised when no sender supports the code, for example when no email sender is configured
        // for outer:email.
        throw new NotSupportSenderException(String.format("没有对应[%s]的发送方式", sendWayCode));
    }

    @Override
    public String getUserByAccountName(String accountName) {

        // An unknown account name raises a RuntimeException rather than returning null.
        Account account = accountService.getAccountByName(accountName);
        if (account != null) {
            return account.getUserId();
        } else {
            throw new RuntimeException("没有找到对应的账号");
        }
    }

    @Override
    public String getUserByCredentialName(String credentialName) {

        Account account = accountService.getAccountByCredential(credentialName);
        if (account != null) {
            return account.getUserId();
        } else {
            throw new RuntimeException("没有找到对应的账号");
        }
    }

    @Override
    public ResetType[] getResetTypes(String userId) {

        User user = userService.getUser(userId);

        AccountSecurityConfig accountSecurityConfig = accountConfigService.loadConfig("ACCOUNT_SECURITY_CONFIG", AccountSecurityConfig.class);

        List<ResetType> resetTypeList = new ArrayList<>();

        // binarySearch only answers reliably on an ascending array, so the configured modes must
        // be sorted; a result above -1 means the mobile mode is present.
        if (accountSecurityConfig.getSecurityRule().getAuthenticationMode() != null && Arrays.binarySearch(accountSecurityConfig.getSecurityRule().getAuthenticationMode(), AccountSecurityConfig.AUTHENTICATION_MODE_MOBILE) > -1) {
            String phone = user.getPhone();
            if (StringUtils.hasText(phone)) {
                resetTypeList.add(new ResetType(phone, CipherResetService.PHONE_REC));
            }
        }
        // Checked after the phone case, so when both apply the phone channel comes first in the
        // returned array.
        if (accountSecurityConfig.getSecurityRule().getAuthenticationMode() != null && Arrays.binarySearch(accountSecurityConfig.getSecurityRule().getAuthenticationMode(), AccountSecurityConfig.AUTHENTICATION_MODE_EMAIL) > -1) {

            String email = user.getEmail();
            if (StringUtils.hasText(email)) {
                resetTypeList.add(new ResetType(email, CipherResetService.EMAIL_REC));
            }
        }
        return resetTypeList.toArray(new ResetType[0]);
    }

    @Override
    public void sendCode(String userId, String receiveType) {

        // The code is made before the user lookup and cached below whether or not anything was
        // sent, for example for a user with no phone or an unknown receive type.
        String randomCode = getRandomCode(verifyCodeLength);

        User user = userService.getUser(userId);
        if (CipherResetService.PHONE_REC.equals(receiveType)) {
            String phone = user.getPhone();
            if (StringUtils.hasText(phone)) {
                sendCodeBySms(phone, randomCode);
            }
        } else if (CipherResetService.EMAIL_REC.equals(receiveType)) {
            String email = user.getEmail();
            if (StringUtils.hasText(email)) {
                sendCodeByEmail(email, randomCode);
            }
        }
        // Keyed by user id alone, so a new sendCode replaces any earlier code for that user.
        CacheHelper.put(CipherResetService.CACHE_VERIFY_CODE, userId, randomCode, verifyCodeExpired);
    }

    public void sendCodeBySms(String phoneNumber, String code) {

        MessageSender sender = getSender("outer:sms");
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("code", code);

        List<User> receiverUserList = new ArrayList<>();
        User user = new User();
        user.setPhone(phoneNumber);
        receiverUserList.add(user);

        // The callback only logs failures; a failed send is not reported to the caller, who still
        // has a cached code.
        sender.send(null, phoneTemplateCode, paramMap, receiverUserList, (success, messageContent, receiver, linkMessageCode, failureRes) -> {
            if (!success) {
                logger.error("短信验证码发送失败。手机号 : " + phoneNumber);
            }
        });
    }

    public void sendCodeByEmail(String email, String code){

        MessageSender sender = getSender("outer:email");
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("messageName", "密码修改验证码");

        List<User> receiverUserList = new ArrayList<>();
        User user = new User();
        user.setEmail(email);
        receiverUserList.add(user);

        Properties properties = new Properties();
        properties.setProperty("verifyCode", code);
        // Unlike SMS, which passes the code as a parameter, email substitutes it into the template
        // text: {verifyCode} with code 004217 becomes that text.
        String template = propertyPlaceholderHelper.replacePlaceholders(emailTemplateCode, properties);


        sender.send(null, template, paramMap, receiverUserList, (success, messageContent, receiver, linkMessageCode, failureRes) -> {
            if (!success) {
                logger.error("邮件验证码发送失败。邮箱地址 : " + email+failureRes);
            }
        });
    }


    @Override
    public boolean verifyCode(String userId, String code) {

        Object cacheValue = CacheHelper.getByCacheName(CipherResetService.CACHE_VERIFY_CODE, userId);
        // A missing or expired entry, or any mismatch, yields false; comparison uses the cached
        // value's string form.
        return cacheValue != null && cacheValue.toString().equals(code);
    }

    @Override
    public void resetPassword(String userId, String password, String code) {

        // The code check must pass before the account is touched; evicting the code afterwards
        // stops it from being used for a second reset.
        boolean verfiyCode = verifyCode(userId, code);

        if (verfiyCode) {
            Account account = accountService.getAccountByUserId(userId);
            String encodePasswd = passwordEncoder.encode(password);
            account.setPassword(encodePasswd);
            // Recording the change time resets the clock that needModifyPassword measures.
            account.setLastModifyPasswdTime(new Date());
            accountService.update(account);
            CacheHelper.evict(CipherResetService.CACHE_VERIFY_CODE, userId);
        } else {
            throw new RuntimeException("验证码不正确");
        }
    }

    @Override
    public Integer[] getAuthenticationScene() {
        AccountSecurityConfig accountSecurityConfig = accountConfigService.loadConfig("ACCOUNT_SECURITY_CONFIG", AccountSecurityConfig.class);
        Integer[] authenticationScene = accountSecurityConfig.getSecurityRule().getAuthenticationScene();
        return authenticationScene;
    }

    @Override
    public AccountSecurityConfig.PasswordStrength getPasswordRule() {

        AccountSecurityConfig accountSecurityConfig = accountConfigService.loadConfig("ACCOUNT_SECURITY_CONFIG", AccountSecurityConfig.class);
        return accountSecurityConfig.getPasswordStrength();
    }

    @Override
    public boolean needModifyPassword(String userId) {

        AccountAllocateConfig accountAllocateConfig = accountConfigService.loadConfig("ACCOUNT_ALLOCATE_CONFIG", AccountAllocateConfig.class);

        AccountSecurityConfig accountSecurityConfig = accountConfigService.loadConfig("ACCOUNT_SECURITY_CONFIG", AccountSecurityConfig.class);

        // Reads the allocation rule that forces a password change on first login.
        Boolean firstForceChange = AccountAllocateConfig.STATUS_YES == accountAllocateConfig.getExtendRule().getFirstLoginUpdateForce();

        Account account = accountService.getAccountByUserId(userId);
        if(account == null){
            throw new RuntimeException("没有找到对应的账号信息");
        }
        Date lastModifyPasswdTime = account.getLastModifyPasswdTime();

        // An account that has never changed its password must change it when the first-login rule
        // is on.
        if (firstForceChange != null && firstForceChange && lastModifyPasswdTime == null) {
            return true;
        }

        // Periodic expiry applies only when changing passwords regularly is switched on.
        Boolean expiredForceChange = AccountSecurityConfig.STATUS_YES == accountSecurityConfig.getSecurityRule().getChangePasswordRegularly();

        if (expiredForceChange != null && expiredForceChange) {
            Date startDate = lastModifyPasswdTime;
            if (startDate == null) {
                // Without any password change, the cycle is counted from account creation.
                startDate = account.getCreateTime();
            }
            Integer expired = accountSecurityConfig.getSecurityRule().getChangePasswordCycleDays();
            Calendar start = Calendar.getInstance();
            start.setTime(startDate);
            // 当前时间
            Calendar thisDate = Calendar.getInstance();

            start.add(Calendar.DATE, expired);
            // The cycle days are added to the start date: a change on day D with a 90-day cycle
            // needs a new password once the time is past D+90.
            if (start.before(thisDate)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void updatePassword(String userId, String oldPasswd, String newPasswd) {

        Account account = accountService.getAccountByUserId(userId);

        // The old password is checked against the stored hash with the same encoder; a mismatch
        // throws and nothing is saved.
        boolean matches = passwordEncoder.matches(oldPasswd, account.getPassword());
        if (matches) {
            String encodePasswd = passwordEncoder.encode(newPasswd);
            account.setPassword(encodePasswd);
            account.setLastModifyPasswdTime(new Date());
            accountService.update(account);
        } else {
            throw new RuntimeException("旧密码不正确");
        }
    }


    /**
     * For len from 1 to 9, 10^len fits in an int and nextInt gives 0 to 10^len-1, zero-padded to
     * exactly len digits: len 6 can give 4217, returned as 004217.
     */
    private static String getRandomCode(int len) {

        Random random = new SecureRandom();
        int max = (int) Math.pow(10, len);
        int randomNum = random.nextInt(max);
        return String.format("%0" + len + "d", randomNum);
    }
}
