/*
 * Base class for SMS senders that share one configuration, stored on the "outer:sms" send way.
 * support(String) accepts only that code, reads the configured smsSendWay (default
 * "outer:sms:aliyun") and asks the subclass's two-argument support whether it handles that
 * platform. validReceivers splits users by whether they have a phone number. buildContent fills
 * per-user template parameters from user fields and the user's first org account.
 */
package com.belvefen.kduck.module.message.sender;

import com.belvefen.kduck.module.message.service.MessageService;
import com.belvefen.kduck.module.message.service.valuemap.GlobalSendWay;
import com.belvefen.kduck.module.message.util.StringUtils;
import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccount;
import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccountService;
import com.belvefen.kduck.module.user.service.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.util.Assert;

/**
 * 功能描述 支持多平台发送消息
 *
 */
public abstract class AbstractSmsMessageSender implements MessageSender {
    @Autowired
    private MessageService messageService;
    /**
     * Lazy: the organisation services start after the senders.
     */
    @Lazy
    @Autowired
    private OrgUserAccountService orgUserAccountService;

    /**
     * 判断是否支持该方式发送
     * @param sendWayCode 发送方式
     * @param smsSendWay 短信平台方式
     * @return 是否支持
     */
    public abstract boolean support(String sendWayCode, String smsSendWay);

    /**
     * 获取配置
     * @return 短信配置参数
     */
    protected Map<String, String> getConfig(){
        // 获取短信发送方式
        GlobalSendWay sendWayByCode = messageService.getSendWayByCode("outer:sms");
        // An empty stored config throws here, so support(String) called with "outer:sms" throws
        // rather than returning false.
        if (StringUtils.isEmpty(sendWayByCode.getSendConfig())) {
            throw new RuntimeException("短信配置为空!");
        }
        return StringUtils.splitUrlParam(sendWayByCode.getSendConfig());
    }

    @Override
    public boolean support(String sendWayCode) {
        // 是否支持短信发送
        boolean smsSupport = sendWayCode != null && sendWayCode.equals("outer:sms");
        if(smsSupport){
            // 获取短信发送平台,判断是否相等
            String smsSendWay = getConfig().getOrDefault("smsSendWay", "outer:sms:aliyun");
            // The config is read again through messageService on every call, and nothing is
            // cached.
            return this.support(sendWayCode, smsSendWay);
        }
        return false;
    }

    @Override
    public ValidReceiver validReceivers(List<User> userList) {
        // 参数合法性判断
        Assert.notNull(userList,"userList参数不能为空");
        // 返回值初始化
        ValidReceiver validReceiver = new ValidReceiver();
        // 遍历所有用户判断是否是有效用户
        for (int i = 0; i < userList.size(); i++) {
            // A user counts as valid only with a non-null, non-empty phone, so a phone of blanks
            // still passes.
            String phone = userList.get(i).getPhone();
            // 是否有效用户
            if( phone != null && !"".equals(phone)){
                validReceiver.addReceiver(userList.get(i));
            }else {
                validReceiver.addInvalidUser(userList.get(i));
            }
        }
        return validReceiver;
    }

    /**
     * 为每个用户设置不同的消息模板
     * @param paramMap 模板参数
     * @param user 用户
     * @return 去掉空值后的模板参数
     */
    protected Map<String, String> buildContent(Map<String, String> paramMap, User user) {
        // 获取用户组织架构信息
        List<OrgUserAccount> orgUserAccount = orgUserAccountService.listOrgUserAccount(null,new String[]{user.getUserId()},null,null, 1,null);
        // Fills the caller's map in place with whichever of userName, birthday, phone, email and
        // orgName the user has. Keys the user lacks keep whatever value the caller put there.
        AbstractBuildContent.list.forEach(item -> {
            if(user.get(item) != null){
                paramMap.put(item, user.getValueAsString(item));
            }
        });
        // Unlike AbstractBuildContent, the first account's org name is put even when it is null,
        // replacing any orgName taken from the user.
        if(orgUserAccount != null && !orgUserAccount.isEmpty()){
            paramMap.put("orgName", orgUserAccount.get(0).getOrgName());
        }
        // The map returned is the same instance the caller passed in, now changed.
        removeNullValue(paramMap);
        return paramMap;
    }

    /**
     * Keys are collected first and removed afterwards, because removing entries inside map.forEach
     * would modify the map during its own iteration.
     */
    private void removeNullValue(Map<String, String> map){
        List<String> emptyKey = new ArrayList<>();
        map.forEach((key, value) -> {
            if(StringUtils.isEmpty(value)){
                emptyKey.add(key);
            }
        });
        emptyKey.forEach(item -> {
            map.remove(item);
        });

    }
}
