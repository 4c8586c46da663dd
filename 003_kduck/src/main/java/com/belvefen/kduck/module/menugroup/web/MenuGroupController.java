/*
 * Spring REST endpoints under /menu/group that manage resource groups, link menus and menu
 * operations to those groups, and build authorization menu trees and group lists. Every handler
 * passes its bound request data to MenuGroupService and wraps the result in a JsonObject. The
 * controller keeps no mutable state of its own. The authority endpoints that act for the caller
 * read the current user from AuthUserThreadLocal, so they need that thread-local to be filled for
 * the request before they run. Only the add and update handlers catch exceptions; the other
 * handlers let failures propagate to Spring.
 */
package com.belvefen.kduck.module.menugroup.web;

import com.belvefen.kduck.auth.AuthUserInfo;
import com.belvefen.kduck.auth.AuthUserThreadLocal;
import com.belvefen.kduck.cache.CacheHelper;
import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.module.menugroup.service.MenuGroup;
import com.belvefen.kduck.module.menugroup.service.MenuGroupBatch;
import com.belvefen.kduck.module.menugroup.service.MenuGroupResourceBatch;
import com.belvefen.kduck.module.menugroup.service.MenuGroupService;
import com.belvefen.kduck.module.menugroup.service.ResourceGroup;
import com.belvefen.kduck.module.role.service.RoleUserService;
import com.belvefen.kduck.module.user.service.User;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;
import com.belvefen.kduck.utils.TreeNodeUtils;
import com.belvefen.kduck.web.annotation.ModelOperate;
import com.belvefen.kduck.web.json.JsonObject;
import com.belvefen.kduck.web.swagger.ApiField;
import com.belvefen.kduck.web.swagger.ApiJsonRequest;
import com.belvefen.kduck.web.swagger.ApiJsonResponse;
import com.belvefen.kduck.web.swagger.ApiParamRequest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

/**
 * Responses always use the JsonObject envelope. A success without data uses the shared
 * JsonObject.SUCCESS instance, and a caught failure uses code -1 with the exception message.
 */
@RestController
@RequestMapping("/menu/group")
@Api(tags="菜单分组及相关授权")
public class MenuGroupController {

    /**
     * Every endpoint delegates its persistence and tree-building work to this service.
     */
    @Autowired
    private MenuGroupService menuGroupService;

    @Autowired
    private RoleUserService roleUserService;

    @ApiOperation("新增资源分组")
    @ApiParamRequest({
            @ApiField(name = "groupName" , value = "分组名称"),
            @ApiField(name = "groupType" , value = "分组类型: 1系统分组，2自定义分组，3菜单自定义分组"),
            @ApiField(name = "groupCode" , value = "分组编码"),
            @ApiField(name = "orderNum" , value = "排序"),
    })
    @PostMapping("/add")
    public JsonObject addResourceGroup(@ApiIgnore ResourceGroup resourceGroup){

        try {
            menuGroupService.addResourceGroup(resourceGroup);
            return JsonObject.SUCCESS;
        }catch (Exception e) {
            return new JsonObject(null, -1, e.getMessage());
        }

    }

    /**
     * The ids are bound from a repeated request parameter such as ids=a&ids=b. There is no try
     * block, so a failure in the service reaches Spring's error handling. When the call returns,
     * SUCCESS is reported without checking how many groups were actually removed.
     */
    @ApiOperation("删除资源分组")
    @ApiParamRequest(@ApiField(name="ids",value="分组IDs",allowMultiple = true))
    @DeleteMapping("/delete")
    public JsonObject deleteResourceGroup(String[] ids){

        menuGroupService.deleteResourceGroup(ids);

        return JsonObject.SUCCESS;

    }

    /**
     * Uses the same error handling as the add handler. Because fields are bound from parameters, a
     * field the client leaves out reaches the service as null, and the service decides how to
     * treat it.
     */
    @ApiOperation("更新资源分组")
    @ApiParamRequest({
            @ApiField(name = "groupId" , value = "分组ID"),
            @ApiField(name = "groupName" , value = "分组名称"),
            @ApiField(name = "groupCode" , value = "分组编码"),
            @ApiField(name = "groupType" , value = "分组类型: 1系统分组，2自定义分组，3菜单自定义分组"),
            @ApiField(name = "menuId" , value = "菜单主键"),
            @ApiField(name = "orderNum" , value = "排序"),
    })
    @PutMapping("/update")
    public JsonObject updateResourceGroup(@ApiIgnore ResourceGroup resourceGroup){

        try {
            menuGroupService.updateResourceGroup(resourceGroup);
            return JsonObject.SUCCESS;
        }catch (Exception e) {
            return new JsonObject(null, -1, e.getMessage());
        }

    }

    /**
     * The service result is wrapped without any check, so a lookup that finds nothing still
     * returns a normal response carrying whatever the service returned.
     */
    @ApiOperation("菜单资源详情")
    @ApiParamRequest(@ApiField(name="groupId",value="分组ID"))
    @GetMapping("/get")
    @ApiJsonResponse(code="K_RESOURCE_GROUP")
    public JsonObject getResourceGroup(String groupId){
        ResourceGroup resourceGroup = menuGroupService.getResourceGroup(groupId);
        return new JsonObject(resourceGroup);
    }

    /**
     * The condition map is bound from the request parameters, so clients can pass further filters
     * through to the service.
     */
    @ApiOperation("查询资源分组")
    @ApiParamRequest({})
    @GetMapping("/list")
    @ApiJsonResponse(isArray = true, code="K_RESOURCE_GROUP")
    public JsonObject listResourceGroup(@ApiIgnore ValueMap conditionMap){

        // Any groupTypes the client sent is overwritten, so this list only ever contains
        // GROUP_TYPE_SYSTEM and GROUP_TYPE_CUSTOM groups. Menu-specific groups are read through
        // listMenuResGroup instead.
        conditionMap.setValue("groupTypes", new Integer[] {ResourceGroup.GROUP_TYPE_SYSTEM, ResourceGroup.GROUP_TYPE_CUSTOM});

        List<ResourceGroup> resourceGroupList = menuGroupService.listResourceGroup(conditionMap);
        return new JsonObject(resourceGroupList);
    }

    /**
     * Creates a group that belongs to one menu. It reuses the generic add path and the same error
     * handling.
     */
    @ApiOperation("新增菜单自定义资源分组")
    @ApiParamRequest({
            @ApiField(name = "groupName" , value = "分组名称"),
            @ApiField(name = "groupCode" , value = "分组编码"),
            @ApiField(name = "orderNum" , value = "排序"),
            @ApiField(name = "menuId" , value = "菜单主键"),
    })
    @PostMapping("/addMenuResGroup")
    public JsonObject addMenuResGroup(@ApiIgnore ResourceGroup resourceGroup){

        try {
            // The type is forced before saving, whatever the client sent. This endpoint therefore
            // can only create GROUP_TYPE_MENU_CUSTOM groups, even though it shares the add method.
            resourceGroup.setGroupType(ResourceGroup.GROUP_TYPE_MENU_CUSTOM);

            menuGroupService.addResourceGroup(resourceGroup);
            return JsonObject.SUCCESS;
        }catch (Exception e) {
            return new JsonObject(null, -1, e.getMessage());
        }

    }

    /**
     * Returns only the custom groups of a single menu.
     */
    @ApiOperation("查询菜单自定义分组")
    @ApiParamRequest(@ApiField(name="menuId",value="菜单主键"))
    @GetMapping("/listMenuResGroup")
    @ApiJsonResponse(isArray = true, code="K_RESOURCE_GROUP")
    public JsonObject listMenuResGroup(@RequestParam("menuId")String menuId){
        // The service takes an array of menu IDs and returns a map keyed by menu ID, so the single
        // ID is wrapped in an array and then looked up again.
        Map<String, List<ResourceGroup>> resourceGroupMap = menuGroupService.listCustomResGroup(new String[]{menuId});
        List<ResourceGroup> resourceGroupList = resourceGroupMap.get(menuId);
        // A menu with no custom groups has no map entry. For example, menuId "m1" with nothing
        // stored gives an empty JSON array here rather than null data.
        if(null == resourceGroupList){
            return new JsonObject(Collections.EMPTY_LIST);
        }
        return new JsonObject(resourceGroupList);
    }


    /**
     * Reads a JSON array in which each batch carries one menuId and its menuGroups. The whole
     * array goes to the service in a single call.
     */
    @ApiOperation("保存菜单分组")
    @ApiJsonRequest({
            @ApiField(name = "menuId", value = "菜单ID"),
            @ApiField(name = "menuGroups[].groupId", value = "分组ID")
    })
    @PostMapping("/menuGroup/save")
    public JsonObject saveMenuGroup(@RequestBody MenuGroupBatch[] menuGroupBatch){
        menuGroupService.saveMenuGroup(menuGroupBatch);
        return JsonObject.SUCCESS;
    }

    /**
     * Returns two lists side by side: the resource groups a client can choose from, and the
     * menu-to-group links for each menu.
     */
    @ApiOperation("查询菜单分组")
    @GetMapping("/menuGroup/list")
    @ApiJsonResponse({
            @ApiField(name = "resourceGroups[].groupId", value = "分组ID"),
            @ApiField(name = "resourceGroups[].groupName", value = "分组名称"),
            @ApiField(name = "resourceGroups[].groupType", value = "分组类型: 1系统分组，2自定义分组", dataType = "int"),
            @ApiField(name = "resourceGroups[].orderNum", value = "排序", dataType = "int"),
            @ApiField(name = "menuGroups[].menuId", value = "菜单ID"),
            @ApiField(name = "menuGroups[].groups[].menuGroupId", value = "菜单分组ID"),
            @ApiField(name = "menuGroups[].groups[].groupId", value = "分组ID")
    })
    public JsonObject listMenuGroup(){
        List<MenuGroupBatch> menuGroupList = menuGroupService.listMenuGroup();
        // A null condition is passed here, so unlike /list no groupTypes filter is set by this
        // handler.
        List<ResourceGroup> resourceGroupList = menuGroupService.listResourceGroup(null);
        // ParamMap builds a map with two keys, resourceGroups and menuGroups, that becomes the
        // JSON object body.
        Map<String, Object> returnJson = ParamMap.create("resourceGroups", resourceGroupList).set("menuGroups", menuGroupList).toMap();
        return new JsonObject(returnJson);
    }

    /**
     * menuId comes from the query string, while the per-operation group assignments come from the
     * JSON body. Both go to the service together so it can scope the save to that menu.
     */
    @ApiOperation("保存菜单分组操作")
    @ApiParamRequest(@ApiField(name = "menuId", value = "菜单ID"))
    @ApiJsonRequest({
            @ApiField(name = "menuResId", value = "资源分组ID"),
            @ApiField(name = "groups[].groupId", value = "资源分组ID"),
            @ApiField(name = "groups[].menuGroupId", value = "菜单操作ID,如果是新的菜单分组操作，则该属性可为null")
    })
    @PostMapping("/menuGroup/resource/save")
    public JsonObject saveMenuGroupResource(String menuId, @RequestBody MenuGroupResourceBatch[] menuGroupResourceBatch){
        menuGroupService.saveMenuGroupResource(menuId, menuGroupResourceBatch);
        return JsonObject.SUCCESS;
    }

    /**
     * Combines the shared groups with the menu's own custom groups so a client can show every
     * group an operation of this menu may join.
     */
    @ApiOperation("查询菜单分组操作")
    @ApiParamRequest(@ApiField(name = "menuId", value = "菜单ID"))
    @ApiJsonResponse({
            @ApiField(name = "resourceGroups[].groupId", value = "分组ID"),
            @ApiField(name = "resourceGroups[].groupName", value = "分组名称"),
            @ApiField(name = "resourceGroups[].groupType", value = "分组类型: 1系统分组，2自定义分组", dataType = "int"),
            @ApiField(name = "resourceGroups[].orderNum", value = "排序", dataType = "int"),
            @ApiField(name = "menuGroupResources[].menuResId", value = "菜单操作ID"),
            @ApiField(name = "menuGroupResources[].menuResName", value = "菜单操作名称"),
            @ApiField(name = "menuGroupResources[].groups[].menuGroupId", value = "菜单分组ID"),
            @ApiField(name = "menuGroupResources[].groups[].groupResId", value = "菜单分组操作ID"),
            @ApiField(name = "menuGroupResources[].groups[].menuResId", value = "菜单资源ID"),
            @ApiField(name = "menuGroupResources[].groups[].groupId", value = "资源分组ID"),
    })
    @GetMapping("/menuGroup/resource/list")
    public JsonObject listMenuGroupResource(@RequestParam("menuId")String menuId){
        // This call takes the unfiltered group list. The same service method returns only system
        // and custom groups when /list passes groupTypes.
        List<ResourceGroup> resourceGroupList = menuGroupService.listResourceGroup(null);
        // This is the single-ID overload, which returns a list for one menu. The endpoint
        // listMenuResGroup uses the array overload, which returns a map.
        List<ResourceGroup> customResourceGroups = menuGroupService.listCustomResGroup(menuId);
        resourceGroupList.addAll(customResourceGroups);
        // Sorts the merged list ascending by orderNum so menu-custom groups fall in among the
        // shared ones. For example, shared groups with orders 1 and 3 plus a custom group with
        // order 2 come out as 1, 2, 3.
        resourceGroupList.sort(Comparator.comparing(ResourceGroup::getOrderNum));
        //构造数据
        List<MenuGroupResourceBatch> menuGroupResourceList = menuGroupService.listMenuGroupResource(menuId);
        Map<String, Object> returnJson = ParamMap.create("resourceGroups", resourceGroupList).set("menuGroupResources", menuGroupResourceList).toMap();
        return new JsonObject(returnJson);
    }

    /**
     * Builds the authorization tree for a target user as seen by the logged-in user.
     */
    @GetMapping("/authority/treeMenuGroupByUser")
    @ApiOperation(value = "查询用户分级授权菜单树（包含选中状态）")
    @ModelOperate(name = "查询用户分级授权菜单树")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "userId", value = "用户主键", paramType = "query",required = true),
            @ApiImplicitParam(name = "orgId", value = "当前机构主键", paramType = "query",required = true),
            @ApiImplicitParam(name = "scopeOrgId", value = "管理范围机构主键", paramType = "query",required = true)
    })
    public JsonObject treeMenuGroupByUser(@RequestParam("userId")String userId,
                                     @RequestParam("orgId")String orgId,
                                     @RequestParam("scopeOrgId")String scopeOrgId){
        AuthUserInfo authUserInfo = AuthUserThreadLocal.getAuthUserInfo();
        User user = authUserInfo.getUser();
        // The arguments go in this order: the caller's own ID from the thread-local, the orgId,
        // the target userId, the object type literal "user", and scopeOrgId. The caller's identity
        // therefore never comes from request parameters.
        List<TreeNodeUtils.Node<ValueMap>> nodes = menuGroupService.treeMenuGroup(user.getUserId(), orgId,userId,"user",scopeOrgId);
        return new JsonObject(nodes);
    }

    /**
     * Uses the same caller, target and org inputs as the user tree and returns a bare boolean as
     * the response data.
     */
    @GetMapping("/authority/isSelfAuth")
    @ApiOperation(value = "是否为自己的权限")
    @ModelOperate(name = "是否为自己的权限")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "userId", value = "用户主键", paramType = "query",required = true),
            @ApiImplicitParam(name = "orgId", value = "当前机构主键", paramType = "query",required = true),
            @ApiImplicitParam(name = "scopeOrgId", value = "管理范围机构主键", paramType = "query",required = true)
    })
    public JsonObject isSelfAuth(@RequestParam("userId")String userId,
                                          @RequestParam("orgId")String orgId,
                                          @RequestParam("scopeOrgId")String scopeOrgId){
        AuthUserInfo authUserInfo = AuthUserThreadLocal.getAuthUserInfo();
        User user = authUserInfo.getUser();
        boolean selfAuth = menuGroupService.isSelfAuth(user.getUserId(), orgId,userId,scopeOrgId);
        return new JsonObject(selfAuth);
    }

    /**
     * Calls the same five-argument tree method as the user endpoint, but with object type "post".
     */
    @GetMapping("/authority/treeMenuGroupByPost")
    @ApiOperation(value = "查询自定义岗位分级授权菜单树（包含选中状态）")
    @ModelOperate(name = "查询自定义岗位分级授权菜单树")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "postId", value = "用户主键", paramType = "query",required = true),
            @ApiImplicitParam(name = "scopeOrgId", value = "管理范围机构主键", paramType = "query",required = true)
    })
    public JsonObject treeMenuGroupByPost(@RequestParam("postId")String postId,
                                          @RequestParam("scopeOrgId")String scopeOrgId){
        AuthUserInfo authUserInfo = AuthUserThreadLocal.getAuthUserInfo();
        User user = authUserInfo.getUser();
        // No organization applies to a post, so null is passed in the orgId position. The caller's
        // ID still comes from the thread-local.
        List<TreeNodeUtils.Node<ValueMap>> nodes = menuGroupService.treeMenuGroup(user.getUserId(), null,postId,"post",scopeOrgId);
        return new JsonObject(nodes);
    }

    /**
     * Uses the two-argument overload. The current user is not read at all, so the result depends
     * only on roleId and the type "role".
     */
    @GetMapping("/authority/treeMenuGroupByRole")
    @ApiOperation(value = "查询角色所有授权菜单树（包含选中状态）")
    @ModelOperate(name = "查询角色所有授权菜单树")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "roleId", value = "角色主键", paramType = "query",required = true),
    })
    public JsonObject treeMenuGroupByRole(@RequestParam("roleId")String roleId){
        List<TreeNodeUtils.Node<ValueMap>> nodes = menuGroupService.treeMenuGroup(roleId,"role");
        return new JsonObject(nodes);
    }

    /**
     * Uses the same overload as the role tree. The type literal "benchmarkpost" is passed in
     * lowercase exactly as written.
     */
    @GetMapping("/authority/treeMenuGroupByBenchmarkPost")
    @ApiOperation(value = "查询基准岗位所有授权菜单树（包含选中状态）")
    @ModelOperate(name = "查询基准岗位所有授权菜单树")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "benchmarkPostId", value = "基准岗位主键", paramType = "query",required = true),
    })
    public JsonObject treeMenuGroupByBenchmarkPost(@RequestParam("benchmarkPostId")String benchmarkPostId){
        List<TreeNodeUtils.Node<ValueMap>> nodes = menuGroupService.treeMenuGroup(benchmarkPostId,"benchmarkpost");
        return new JsonObject(nodes);
    }

    /**
     * Returns the groups the caller is authorized for inside one menu, scoped to a managed
     * organization.
     */
    @GetMapping("/authority/listAuthorityMenuGroup")
    @ApiOperation(value = "根据菜单编码查询授权菜单内的分组")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "scopeOrgId", value = "管理范围主键", paramType = "query",required = true),
            @ApiImplicitParam(name = "menuCode", value = "菜单编码", paramType = "query",required = true)
    })
    public JsonObject listAuthorityMenuGroup(@RequestParam("scopeOrgId")String scopeOrgId,
                                             @RequestParam("menuCode")String menuCode){

        AuthUserInfo authUserInfo = AuthUserThreadLocal.getAuthUserInfo();

        User user = authUserInfo.getUser();
        List<MenuGroup> menuGroups = null;

        // The cache key joins menuCode, scopeOrgId and the caller's ID with underscores; for
        // example, menu "m01", scope "org9" and user "u5" give "m01_org9_u5". On a miss the
        // service is queried, and nothing here writes the result back into the cache.
        Object byCacheName = CacheHelper.getByCacheName("authorityMenuGroup", menuCode + "_" + scopeOrgId + "_" + user.getUserId());
        if(byCacheName != null){
            // This is an unchecked cast. It relies on the "authorityMenuGroup" cache holding
            // List<MenuGroup> values under these keys.
            menuGroups = (List<MenuGroup>) byCacheName;
        }else {
            menuGroups = menuGroupService.listAuthorityMenuGroup(user.getUserId(), scopeOrgId, menuCode);
        }

        return  new JsonObject(menuGroups);
    }

    /**
     * Batch form of listAuthorityMenuGroup. It does not consult the cache and makes one service
     * call per menu code.
     */
    @GetMapping("/authority/listAuthorityMenuGroups")
    @ApiOperation(value = "根据多个菜单编码查询授权菜单内的分组")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "scopeOrgId", value = "管理范围主键", paramType = "query",required = true),
            @ApiImplicitParam(name = "menuCodes", value = "菜单编码", paramType = "query" ,
                    allowMultiple = true,required = true)
    })
    @ApiJsonResponse(name="MenuGroupController_listAuthorityMenuGroups",isArray=true,value = {
            @ApiField(name = "menuCode", value = "菜单编码",paramType = "query",dataType = "String"),
            @ApiField(name = "authoritys[].groupCode", value = "groupCode",paramType = "query",dataType = "string"),
            @ApiField(name = "authoritys[].groupId", value = "groupId",paramType = "query",dataType = "string"),
            @ApiField(name = "authoritys[].groupName", value = "groupName",paramType = "query",dataType = "string"),
            @ApiField(name = "authoritys[].menuCode", value = "menuCode",paramType = "query",dataType = "string"),
            @ApiField(name = "authoritys[].menuGroupId", value = "menuGroupId",paramType = "query",dataType = "string"),
            @ApiField(name = "authoritys[].menuId", value = "menuId",paramType = "query",dataType = "string"),
    })
    public JsonObject listAuthorityMenuGroups(@RequestParam("scopeOrgId")String scopeOrgId,
                                             @RequestParam("menuCodes")String[] menuCodes){

        AuthUserInfo authUserInfo = AuthUserThreadLocal.getAuthUserInfo();

        User user = authUserInfo.getUser();

        ValueMapList result = new ValueMapList();
        // Output order follows the order of the request parameters. A repeated code produces a
        // repeated entry, and an empty array gives an empty result list.
        for (String menuCode : menuCodes) {
            ValueMap valueMap = new ValueMap();
            valueMap.put("menuCode",menuCode);
            valueMap.put("authoritys",menuGroupService.listAuthorityMenuGroup(user.getUserId(), scopeOrgId, menuCode));
            result.add(valueMap);
        }

        return new JsonObject(result);
    }

    /**
     * Builds the tree for either a user or a post, chosen by objectType.
     */
    @GetMapping("/authority/treeMenuGroupBySecuritySecret")
    @ApiOperation(value = "查询安全保密员所有授权菜单树（包含选中状态）")
    @ModelOperate(name = "查询安全保密员所有授权菜单树")
    @ApiParamRequest({
            @ApiField(name = "objectId", value = "授权对象主键", paramType = "query", required = true),
            @ApiField(name = "objectType", value = "授权对象类型(user:用户，post：岗位)", paramType = "query", required = true),
    })
    public JsonObject treeMenuGroupBySecuritySecret(@RequestParam("objectId")String objectId, @RequestParam("objectType")String objectType){
        // objectType is passed through unchanged as the type string, so the two-argument overload
        // receives whatever the client sent, not only "user" or "post".
        List<TreeNodeUtils.Node<ValueMap>> nodes = menuGroupService.treeMenuGroup(objectId,objectType);
        return new JsonObject(nodes);
    }

}
