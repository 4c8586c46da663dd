/*
 * Exposes REST endpoints under /authority that save and read permission rules for roles, users
 * within an organisation, posts and benchmark posts, and that query a user's management
 * organisation scope, permitted menus, menu-resource links and operations. Each handler passes its
 * request values straight to AuthorityService and wraps the result in a JsonObject. The write
 * handlers catch any exception and answer with a JsonObject carrying code -1 and the exception
 * message, while the read handlers let exceptions escape to Spring. Several endpoints take the
 * user from UserHolder instead of a request parameter, and the menu-tree endpoint also writes the
 * user's permitted menu groups into a cache before answering.
 */
package com.belvefen.kduck.module.authority.web;

import com.belvefen.kduck.cache.CacheHelper;
import com.belvefen.kduck.module.authority.service.Authority;
import com.belvefen.kduck.module.authority.service.AuthorityRule;
import com.belvefen.kduck.module.authority.service.AuthorityService;
import com.belvefen.kduck.module.menu.service.Menu;
import com.belvefen.kduck.module.menu.service.MenuResource;
import com.belvefen.kduck.module.menugroup.service.MenuGroup;
import com.belvefen.kduck.module.menugroup.service.MenuGroupService;
import com.belvefen.kduck.module.resource.service.ResourceOperate;
import com.belvefen.kduck.module.user.UserHolder;
import com.belvefen.kduck.utils.TreeNodeUtils;
import com.belvefen.kduck.web.annotation.ModelOperate;
import com.belvefen.kduck.web.annotation.ModelResource;
import com.belvefen.kduck.web.json.JsonObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.github.xiaoymin.knife4j.annotations.DynamicParameter;
import com.github.xiaoymin.knife4j.annotations.DynamicParameters;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The controller keeps no per-request state; its three fields are set once by Spring and only read
 * afterwards, so one instance serves all requests.
 */
@RestController
@RequestMapping("/authority")
@Api(tags = "授权管理")
@ModelResource(value = "授权管理" )
public class AuthorityController {

    /**
     * Receives every permission read and write; the controller adds no checks of its own before
     * calling it.
     */
    @Autowired
    private AuthorityService authorityService;
    /**
     * Resolved from the kduck.auth-type property with no default after the colon, so the property
     * must be set for the bean to be created; getAuthorityType returns it unchanged.
     */
    @Value("${kduck.auth-type}")
    private String authType;
    /**
     * Used only by getAuthorityMenuTree to load the menu groups that get cached.
     */
    @Autowired
    private MenuGroupService menuGroupService;

    /**
     * Takes the whole AuthorityRule array from the JSON body and hands it to the service in one
     * call, with the role given as a query parameter.
     */
    @ApiOperation(value = "为角色设置权限")
    @ModelOperate(name = "为角色设置权限")
    @ApiOperationSupport(params = @DynamicParameters(
            properties = {
                    @DynamicParameter(name = "menuResId",      value = "资源操作主键", required = true, dataTypeClass = String.class, example = "资源操作主键"),
                    @DynamicParameter(name = "authorityRule",  value = "授权规则 1：允许，2：拒绝", dataTypeClass = String.class, example = "1：允许，2：拒绝")
            }),
            author = "dev")
    @ApiImplicitParams(
            {@ApiImplicitParam(name = "roleId", paramType = "query", value = "角色主键", required = true)}
    )
    @PostMapping("/addAuthorityForRoles")
    public JsonObject addAuthorityForRoles(@RequestParam("roleId") String roleId, @RequestBody AuthorityRule[] menuResRules){
        // Catching Exception here means a service failure still gives HTTP 200, with the failure
        // shown only by code -1 in the body.
        try{
            authorityService.addAuthorityForRoles(roleId, menuResRules);
        }catch (Exception e){
            // Data is null and the message is e.getMessage(), which can itself be null when the
            // exception was thrown without a message.
            JsonObject fail = new JsonObject(null, -1, e.getMessage());
            return fail;
        }
        // Every successful write returns the same shared SUCCESS constant rather than a new
        // object.
        return JsonObject.SUCCESS;
    }


    /**
     * Same pattern as the role grant, but the grant is scoped by orgId as well as userId, so one
     * user can hold different rules in different organisations.
     */
    @ApiOperation(value = "为用户设置权限")
    @ModelOperate(name = "为用户设置权限")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "orgId", paramType = "query", value = "授权范围机构主键", required = true),
            @ApiImplicitParam(name = "userId", paramType = "query", value = "用户主键", required = true),
    }
    )
    @PostMapping("/addAuthorityForUsers")
    public JsonObject addAuthorityForUsers(@RequestParam("orgId") String orgId, @RequestParam("userId") String userId, @RequestBody AuthorityRule[] menuResRules){
        try{
            authorityService.addAuthorityForUsers(orgId, userId, menuResRules);
        }catch (Exception e){
            JsonObject fail = new JsonObject(null, -1, e.getMessage());
            return fail;
        }
        return JsonObject.SUCCESS;
    }


    /**
     * Same catch-and-return-minus-one pattern as the role and user grants, keyed only by postId.
     */
    @ApiOperation(value = "为岗位设置权限")
    @ModelOperate(name = "为岗位设置权限")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "postId", paramType = "query", value = "岗位主键", required = true),
    }
    )
    @PostMapping("/addAuthorityForPosts")
    public JsonObject addAuthorityForPosts(@RequestParam("postId") String postId, @RequestBody AuthorityRule[] menuResRules){
        try{
            authorityService.addAuthorityForPosts(postId, menuResRules);
        }catch (Exception e){
            JsonObject fail = new JsonObject(null, -1, e.getMessage());
            return fail;
        }
        return JsonObject.SUCCESS;
    }

    /**
     * Read endpoints have no try/catch, so a service exception reaches Spring's error handling
     * instead of becoming a -1 JsonObject.
     */
    @ApiOperation(value = "查询岗位授权")
    @ModelOperate(name = "查询岗位授权")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "postId", paramType = "query", value = "岗位主键", required = true),
    }
    )
    @GetMapping("/listPostAuthority")
    public JsonObject listPostAuthority(@RequestParam("postId") String postId){
        List<Authority> authorities = authorityService.listPostAuthority(postId);
        return new JsonObject(authorities);
    }

    /**
     * Needs both keys because user grants are stored per organisation; passing a different orgId
     * can return a different list for the same user.
     */
    @ApiOperation(value = "查询用户授权")
    @ModelOperate(name = "查询用户授权")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "orgId", paramType = "query", value = "授权范围机构主键", required = true),
            @ApiImplicitParam(name = "userId", paramType = "query", value = "用户主键", required = true),
    }
    )
    @GetMapping("/listUserAuthority")
    public JsonObject listUserAuthority(@RequestParam("orgId") String orgId, @RequestParam("userId") String userId){
        List<Authority> authorities = authorityService.listUserAuthority(orgId, userId);
        return new JsonObject(authorities);
    }

    @ApiOperation(value = "查询角色授权")
    @ModelOperate(name = "查询角色授权")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "roleId", paramType = "query", value = "角色主键", required = true),
    }
    )
    @GetMapping("/listRoleAuthority")
    public JsonObject listRoleAuthority(@RequestParam("roleId") String roleId){
        List<Authority> authorities = authorityService.listRoleAuthority(roleId);
        return new JsonObject(authorities);
    }

    /**
     * Returns only organisation keys as a String array; listAuthorityOrg below returns the
     * organisation objects for the same scope.
     */
    @ApiOperation(value = "查询用户的分级管理范围，返回机构主键数组")
    @ModelOperate(name = "查询用户的分级管理范围，返回机构主键数组")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "userId", paramType = "query", value = "用户主键", required = true),
    }
    )
    @GetMapping("/listAuthorityOrgIds")
    public JsonObject listAuthorityOrgIds(String userId){
        String[] orgIds = authorityService.listAuthorityOrgIds(userId);
        return new JsonObject(orgIds);
    }

    @ApiOperation(value = "查询用户的分级管理范围，返回机构对象")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "userId", paramType = "query", value = "用户主键", required = true),
    }
    )
    @GetMapping("/listAuthorityOrg")
    public JsonObject listAuthorityOrg(String userId){
        return new JsonObject(authorityService.listAuthorityOrg(userId));
    }

    @ApiOperation(value = "查询当前登录用户的分级管理范围，返回机构对象")
    @GetMapping("/listCurrentAuthorityOrg")
    public JsonObject listCurrentAuthorityOrg(){
        // Takes no input, so a caller can only see the scope of the user UserHolder reports for
        // the current request.
        return new JsonObject(authorityService.listAuthorityOrg(UserHolder.getUserId()));
    }

    @ApiOperation(value = "获取有权限的菜单主键")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "userId", paramType = "query", value = "用户主键", required = true),
            @ApiImplicitParam(name = "orgId", paramType = "query", value = "机构主键", required = true),
            @ApiImplicitParam(name = "rootMenuId", paramType = "query", value = "根菜单主键", required = true)
    }
    )
    @GetMapping("/listAuthorityMenus")
    public JsonObject listAuthorityMenus(String userId,String orgId,String rootMenuId){
        // Arguments go to the service in the order userId, orgId, rootMenuId, which differs from
        // the query order in the docs only in naming; binding is by name, not position.
        List<Menu> menus = authorityService.listAuthorityMenus(userId, orgId,rootMenuId);
        return new JsonObject(menus);
    }

    @ApiOperation(value = "获取当前用户有权限的菜单主键")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "orgId", paramType = "query", value = "机构主键", required = true),
            @ApiImplicitParam(name = "rootMenuId", paramType = "query", value = "根菜单主键", required = true)
    }
    )
    @GetMapping("/listCurrentAuthorityMenus")
    public JsonObject listCurrentAuthorityMenus(String orgId,String rootMenuId){
        // Same query as listAuthorityMenus with the user taken from UserHolder, so clients cannot
        // ask for another user's menus through this path.
        List<Menu> menus = authorityService.listAuthorityMenus(UserHolder.getUserId(), orgId,rootMenuId);
        return new JsonObject(menus);
    }

    @ApiOperation(value = "获取有权限的菜单操作关系")
    @ModelOperate(name = "获取有权限的菜单操作关系")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "userId", paramType = "query", value = "用户主键", required = true),
            @ApiImplicitParam(name = "orgId", paramType = "query", value = "机构主键", required = true)
    }
    )
    @GetMapping("/listAuthorityMenuRes")
    public JsonObject listAuthorityMenuRes(String userId,String orgId){
        // The map's keys are whatever the service groups MenuResource entries by; the controller
        // serialises it without reshaping.
        Map<String, List<MenuResource>> authorityMenuResMap = authorityService.listAuthorityMenuRes(userId, orgId);
        return new JsonObject(authorityMenuResMap);
    }


    @ApiOperation(value = "查询所有能访问的资源操作")
    @ModelOperate(name = "查询所有能访问的资源操作")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "userId", paramType = "query", value = "用户主键", required = true),
    }
    )
    @GetMapping("/listAuthOperate")
    public JsonObject listAuthOperate(String userId){
        // Only userId is sent, so unlike the menu queries this result is not narrowed to one
        // organisation.
        List<ResourceOperate> resourceOperates = authorityService.listAuthOperate(userId);
        return new JsonObject(resourceOperates);
    }

       @ApiOperation(value = "为基准岗位设置权限")
    @ModelOperate(name = "为基准岗位设置权限")
    @ApiImplicitParams(
            {@ApiImplicitParam(name = "benchmarkId", paramType = "query", value = "基准岗位主键", required = true)}
    )
    @PostMapping("/addAuthorityForBenchmarkPost")
    public JsonObject addAuthorityForBenchmarkPost(@RequestParam("benchmarkId") String benchmarkId, @RequestBody AuthorityRule[] menuResRules){
        try{
            authorityService.addAuthorityForBenchmarkPost(benchmarkId, menuResRules);
        }catch (Exception e){
            JsonObject fail = new JsonObject(null, -1, e.getMessage());
            return fail;
        }
        return JsonObject.SUCCESS;
    }

    @ApiOperation(value = "查询基准岗位授权")
    @ModelOperate(name = "查询基准岗位授权")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "benchmarkId", paramType = "query", value = "基准岗位主键", required = true)
    }
    )
    @GetMapping("/listBenchmarkPostAuthority")
    public JsonObject listBenchmarkPostAuthority(@RequestParam("benchmarkId") String benchmarkId){
        List<Authority> authorities = authorityService.listBenchmarkPostAuthority(benchmarkId);
        return new JsonObject(authorities);
    }

    @ApiOperation(value = "查询用户在机构下的所有权限")
    @ModelOperate(name = "查询用户在机构下的所有权限")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "userId", paramType = "query", value = "用户主键", required = true),
            @ApiImplicitParam(name = "orgId", paramType = "query", value = "机构主键", required = true),
            @ApiImplicitParam(name = "isMerge", paramType = "query",dataTypeClass = Boolean.class, value = "是否排除禁用权限", required = true),
    }
    )
    @GetMapping("/listAllAuthority")
    public JsonObject listAllAuthority(@RequestParam("userId") String userId, @RequestParam("orgId") String orgId, @RequestParam("isMerge")Boolean isMerge){
        List<Authority> authorities = authorityService.listAllAuthority(userId, orgId,isMerge);
        return new JsonObject(authorities);
    }

    @ApiOperation(value = "获取授权类型")
    @GetMapping("/getAuthorityType")
    public JsonObject getAuthorityType(){
        // Exposes the configured auth-type string so clients can learn the mode without reading
        // server configuration.
        return new JsonObject(authType);
    }

    @ApiOperation(value = "获取管理范围内的菜单树" ,notes = "如果orgId为空，则返回全部管理范围下的菜单")
    @GetMapping("/getAuthorityMenuTree")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "rootMenuId", paramType = "query",value = "根菜单id，各平台id",required = true),
            @ApiImplicitParam(name = "orgId", paramType = "query",value = "管理范围机构id"),
    })
    public JsonObject getAuthorityMenuTree(String rootMenuId, @RequestParam(required = false) String orgId){
        // The user comes from UserHolder, so the tree and the cached groups always belong to the
        // current caller.
        String userId = UserHolder.getUserId();
        List<TreeNodeUtils.Node<Menu>> authorityMenuTreeList = authorityService.getAuthorityMenuTree(rootMenuId,userId,orgId);

        //按“菜单编码_机构_用户”缓存有权限的菜单组，有效期12小时
        List<MenuGroup> menuGroups = menuGroupService.listAuthorityMenuGroup(userId,orgId,null);
        // Groups sharing a menu code end up in one list under one key; for menuCode "sys", orgId
        // "o1" and userId "u1" the key is "sys_o1_u1", and with no orgId it becomes "sys_null_u1"
        // because string concatenation turns null into "null".
        Map<String, List<MenuGroup>> menuCodeMap = menuGroups.stream().collect(Collectors.groupingBy(p -> p.getValueAsString("menuCode") + "_" +orgId + "_" +userId));
        for (Map.Entry<String, List<MenuGroup>> entry : menuCodeMap.entrySet()) {
            // Each put replaces any entry with the same key; the TTL 60L*60*12 evaluates to 43200.
            // Keys whose menu code no longer has groups are not removed here, they only expire.
            CacheHelper.put("authorityMenuGroup",entry.getKey(),entry.getValue(),60L*60*12);
        }

        // Only the tree is returned; the caching above is a side effect, and if it throws, the
        // tree is never sent.
        return new JsonObject(authorityMenuTreeList);
    }

}
