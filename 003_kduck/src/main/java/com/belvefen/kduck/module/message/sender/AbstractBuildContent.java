package com.belvefen.kduck.module.message.sender;

import com.belvefen.kduck.module.message.util.StringUtils;
import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccount;
import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccountService;
import com.belvefen.kduck.module.user.service.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

public abstract class  AbstractBuildContent {

    /**
     * Lazy: the organisation services start after the senders.
     */
    @Lazy
    @Autowired
    private OrgUserAccountService orgUserAccountService;

    /**
     * Placeholder keys taken from the user. This static list is shared with
     * AbstractSmsMessageSender.buildContent, so changing it affects both.
     */
    public static List<String> list = new ArrayList<>();

    static {
        list.add("userName");
        list.add("birthday");
        list.add("phone");
        list.add("email");
        list.add("orgName");
    }

    protected String buildContent(String content, User user) {
        // 获取用户组织架构信息
        List<OrgUserAccount> orgUserAccount = orgUserAccountService.listOrgUserAccount(null,new String[]{user.getUserId()},null,null, 1,null);
        Map<String, String> paramMap = new HashMap<>();
        // Every listed key ends up in the map, with "" when the user field is null.
        list.forEach(item -> {
            if(user.get(item) != null){
                paramMap.put(item, user.getValueAsString(item));
            }else {
                paramMap.put(item,"");
            }
        });
        // Only the first org account is used. Its org name overrides any orgName taken from the
        // user, and with no account, or an account in no org, the user's value stays.
        if(orgUserAccount != null && !orgUserAccount.isEmpty() && orgUserAccount.get(0).getOrgName() != null){
            paramMap.put("orgName", orgUserAccount.get(0).getOrgName());
        }
        String messageContent = StringUtils.replace(content, paramMap);
        return messageContent;
    }
}
