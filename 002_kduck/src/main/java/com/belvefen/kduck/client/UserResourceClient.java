/*
 * A Spring component resolves a login name to a user id through AccountCredentialService, then
 * loads that user's resource operations from AuthorityService or the User from UserService. The
 * by-name methods chain getAccountByName into the by-id methods and return an empty list or null
 * when no account is found. Two private helpers build bearer-authenticated RestTemplate exchanges
 * that return a JsonObject body.
 */
package com.belvefen.kduck.client;

import com.belvefen.kduck.config.GatewayProperties;
import com.belvefen.kduck.module.authority.service.AuthorityService;
import com.belvefen.kduck.module.user.service.UserService;
import com.belvefen.kduck.web.json.JsonObject;
import com.kcloud.ms.authentication.baseaccount.service.Account;
import com.kcloud.ms.authentication.baseaccount.service.AccountCredentialService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

/**
 *  加载认证用户的账号、权限及用户信息
 */
@Component
public class UserResourceClient {

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private AccountCredentialService accountCredentialService;

    @Autowired
    private GatewayProperties gatewayProperties;

    @Autowired
    private AuthorityService authorityService;

    @Autowired
    private UserService userService;

    /**
     * Returns the account's user id, or null when the service finds no account for the name.
     */
    public String getAccountByName(String loginName) {

        Account accountByName = accountCredentialService.getAccountByName(loginName);
        if(!ObjectUtils.isEmpty(accountByName)){
            return accountByName.getUserId();
        }
        return null;
    }

    public List getResourceOperatesByUserId(String userId) {


        List list = authorityService.listAuthOperate(userId);
        return list;
    }

    /**
     * Returns the shared immutable Collections.EMPTY_LIST when the name maps to no user id, so
     * callers must not add to the result.
     */
    public List getResourceOperatesByLoginName(String loginName,String token) {


        String accountByName = getAccountByName(loginName);
        if(!StringUtils.hasText(accountByName)){
            return Collections.EMPTY_LIST;
        }
        return  getResourceOperatesByUserId(accountByName);
    }

    /**
     * A blank user id returns null without calling UserService.
     */
    public com.belvefen.kduck.module.user.service.User getUserInfoByUserId(String userId,String token) {
        if(StringUtils.hasText(userId)){
            return userService.getUser(userId);
        }
        return null;
    }
    public com.belvefen.kduck.module.user.service.User getUserInfoByLoginName(String loginName,String token) {

        String userId = getAccountByName(loginName);
        if(StringUtils.hasText(userId)){
            return userService.getUser(userId);
        }
        return null;
    }

    /**
     * Sends Params as the POST body with a JSON Accept header; the returned body may be null when
     * the response has none.
     */
    private JsonObject postInit(String token,String url, Map Params){
        HttpHeaders headers = setHeaderToken(token);
        headers.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));
        HttpEntity<Map<String,String>> entity = new HttpEntity(Params,headers);

        ResponseEntity<JsonObject> exchange = restTemplate.exchange(url, HttpMethod.POST,entity,JsonObject.class);
        return exchange.getBody();
    }

    /**
     * Sends no body; Params fills URI template variables in url, e.g. url ".../users/{id}" with
     * Params {id: 7} requests ".../users/7".
     */
    private JsonObject getInit(String token,String url, Map Params){
        HttpHeaders headers = setHeaderToken(token);
        HttpEntity<Map<String,String>> entity = new HttpEntity<>(null,headers);
        ResponseEntity<JsonObject> exchange = restTemplate.exchange(url, HttpMethod.GET,entity,JsonObject.class,Params);
        return exchange.getBody();
    }
    /**
     * Adds an Authorization Bearer header only when the token has text; otherwise the headers are
     * empty.
     */
    @NotNull private HttpHeaders setHeaderToken(String token) {
        HttpHeaders headers = new HttpHeaders();
        if(StringUtils.hasText(token)){
            headers.setBearerAuth(token);
        }
        return headers;
    }
}
