/*
 * Exposes REST endpoints under /positionuser that manage the link between a position and a user,
 * which carries an office name and an office type. Each handler hands its request parameters to
 * PositionUserService. The write operations return an int status, and jsonObjectByStatus turns
 * that status into either a failure message or the shared success object. Where a creator or
 * filter user id is needed, it comes from the authenticated user held in AuthUserThreadLocal.
 * Deletion first loads every target record through DefaultService and refuses the whole request if
 * any record belongs to the current user. Paged queries pass one Page to the service and then wrap
 * that same Page with the results in a JsonPageObject.
 */
package com.belvefen.kduck.module.position.web;

import com.belvefen.kduck.auth.AuthUserInfo;
import com.belvefen.kduck.auth.AuthUserThreadLocal;
import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccount;
import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccountQuery;
import com.belvefen.kduck.module.position.service.Position;
import com.belvefen.kduck.module.position.service.PositionUser;
import com.belvefen.kduck.module.position.service.PositionUserParam;
import com.belvefen.kduck.module.position.service.PositionUserQuery;
import com.belvefen.kduck.module.position.service.PositionUserService;
import com.belvefen.kduck.module.user.UserHolder;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.web.annotation.ModelOperate;
import com.belvefen.kduck.web.annotation.ModelResource;
import com.belvefen.kduck.web.json.JsonObject;
import com.belvefen.kduck.web.json.JsonPageObject;
import com.belvefen.kduck.web.swagger.ApiField;
import com.belvefen.kduck.web.swagger.ApiJsonRequest;
import com.belvefen.kduck.web.swagger.ApiParamRequest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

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
 * 岗位用户管理Controller
 */
@RestController
@RequestMapping("/positionuser")
@Api(tags = "岗位用户管理【职位】")
@ModelResource("岗位用户管理【职位】")
public class PositionUserController {

    @Autowired
    private PositionUserService positionUserService;
    /**
     * Used only by deletePositionUser, to read raw rows of k_position_user by id before deleting
     * them.
     */
    @Autowired
    private DefaultService defaultService;

    /**
     * Maps service status codes to responses. Codes 2, 3, 4 and 5 become failures with code -1: 2
     * means the position already has users, 3 means the user is outside the position's
     * organization, 4 means the user already holds a main office, and 5 means a duplicate office
     * name inside the organization. Every other value, such as 0, 1 or a negative number, returns
     * the shared JsonObject.SUCCESS. For example, status 4 yields the "user already has a main
     * office" failure.
     */
    private JsonObject jsonObjectByStatus(int status) {
        if (status == 2) {
            return new JsonObject(null, -1, "岗位下已存在用户");
        } else if (status == 4) {
            return new JsonObject(null, -1, "用户已存在主职位");
        }else if (status == 3) {
            return new JsonObject(null, -1, "用户不在岗位所在的机构下");
        } else if (status == 5) {
            return new JsonObject(null, -1, "机构内的职位名称不能重复");
        } else {
            return JsonObject.SUCCESS;
        }
    }

    @PostMapping("/addPositionUser")
    @ApiOperation(value = "添加岗位人员【职位】")
    @ModelOperate(name = "添加岗位人员【职位】")
    @ApiImplicitParams({
            // userId and userName are optional here, so the service may receive null for both and
            // only position and office data.
            @ApiImplicitParam(name = "positionId", value = "岗位主键", paramType = "query", required = true),
            @ApiImplicitParam(name = "userId", value = "用户主键", paramType = "query"),
            @ApiImplicitParam(name = "userName", value = "用户姓名", paramType = "query"),
            @ApiImplicitParam(name = "officeName", value = "职位名称", paramType = "query", required = true),
            @ApiImplicitParam(name = "officeType", value = "职位类型 1主职、兼职【2借调、3挂职】", paramType = "query", required = true),
            @ApiImplicitParam(name = "createUserId", value = "创建人", paramType = "query"),
    })
    public JsonObject addPositionUser(@RequestParam("positionId") String positionId, @RequestParam(value = "userId", required = false) String userId,
                                      @RequestParam(value = "userName", required = false) String userName,
                                      @RequestParam("officeName") String officeName,
                                      @RequestParam("officeType") String officeType,
                                      @RequestParam(value = "createUserId", required = false) String createUserId) {
        // When a user is attached to the request, that user's id replaces any createUserId sent in
        // the query. The query value takes effect only when getUser() returns null.
        AuthUserInfo authUserInfo = AuthUserThreadLocal.getAuthUserInfo();
        if(authUserInfo.getUser() != null){
            createUserId = authUserInfo.getUser().getUserId();
        }
        // The returned status goes through jsonObjectByStatus, so codes 2 to 5 reach the client as
        // readable failures.
        int status = positionUserService.addPositionUser(positionId, userId, userName, officeName, officeType, createUserId);
        return jsonObjectByStatus(status);
    }

    @PostMapping("/addBatchPostUser")
    @ApiOperation(value = "批量添加岗位人员【职位】")
    @ModelOperate(name = "批量添加岗位人员【职位】")
    @ApiParamRequest({
            // positionId comes from the query string, while the user rows come as a JSON array in
            // the body. ApiParamRequest and ApiJsonRequest document the two separately.
            @ApiField(name = "positionId", value = "岗位主键", paramType = "query", required = true),
    })
    @ApiJsonRequest({
            // These fields describe each element of the body list that is bound to
            // PositionUserParam.
            @ApiField(name = "userId", value = "用户ID", required = true),
            @ApiField(name = "userName", value = "用户姓名", required = true),
            @ApiField(name = "officeName", value = "职位名称", required = true),
            @ApiField(name = "officeType", value = "职位类型（1为主职，2为借调，3为挂职）", required = true)
    })
    public JsonObject addBatchPostUser(@RequestParam("positionId") String positionId, @RequestBody List<PositionUserParam> positionUserParams) {
        // Batch errors are reported through exceptions rather than a status code. Any exception is
        // caught and returned as a -1 JsonObject carrying the exception's message, so the HTTP
        // call itself still completes normally.
        try {
            // Unlike the single add, there is no request fallback here. createUserId stays null
            // when no user is attached.
            String createUserId = null;
            AuthUserInfo authUserInfo = AuthUserThreadLocal.getAuthUserInfo();
            if(authUserInfo.getUser() != null){
                createUserId = authUserInfo.getUser().getUserId();
            }
            positionUserService.addBatchPostUser(positionId, createUserId,positionUserParams);
        } catch (Exception e) {
            JsonObject jsonObject = new JsonObject(null, -1, e.getMessage());
            return jsonObject;
        }
        return JsonObject.SUCCESS;
    }

    @PostMapping("/addUserToPosition")
    @ApiOperation(value = "添加人员到岗位【职位】")
    @ModelOperate(name = "添加人员到岗位【职位】")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "positionUserId", value = "用户岗位主键", paramType = "query", required = true),
            @ApiImplicitParam(name = "userId", value = "用户主键", paramType = "query", required = true),
            @ApiImplicitParam(name = "userName", value = "用户姓名", paramType = "query", required = true),
    })
    public JsonObject addUserToPosition(@RequestParam("positionUserId") String positionUserId, @RequestParam("userId") String userId,
                                        @RequestParam("userName") String userName) {
        // This call uses the same status mapping as addPositionUser, so the duplicate,
        // organization and main-office checks surface identically.
        int status = positionUserService.addUserToPosition(positionUserId, userId, userName);
        return jsonObjectByStatus(status);
    }

    @PutMapping("/updateUserToPosition")
    @ApiOperation(value = "更新人员到岗位【职位】")
    @ModelOperate(name = "更新人员到岗位【职位】")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "positionUserId", value = "用户岗位主键", paramType = "query", required = true),
            @ApiImplicitParam(name = "userId", value = "用户主键", paramType = "query", required = true),
            @ApiImplicitParam(name = "userName", value = "用户姓名", paramType = "query", required = true),
            @ApiImplicitParam(name = "officeName", value = "职位名称", paramType = "query", required = true),
            @ApiImplicitParam(name = "officeType", value = "职位类型", paramType = "query", required = true)
    })
    public JsonObject updateUserToPosition(@RequestParam("positionUserId") String positionUserId, @RequestParam("userId") String userId,
                                           @RequestParam("userName") String userName, @RequestParam("officeName") String officeName,
                                           @RequestParam("officeType") String officeType) {
        // All five values are required by the annotations, and the result is mapped through
        // jsonObjectByStatus.
        int status = positionUserService.updateUserToPosition(positionUserId, userId, userName, officeName, officeType);
        return jsonObjectByStatus(status);
    }

    @DeleteMapping("/deletePositionUser")
    @ApiOperation(value = "删除岗位人员")
    @ModelOperate(name = "删除岗位人员")
    @ApiImplicitParams({
            // Spring binds the String array from repeated positionUserIds parameters or from a
            // single comma-separated value.
            @ApiImplicitParam(name = "positionUserIds", value = "用户岗位主键", paramType = "query", allowMultiple = true, required = true)
    })
    public JsonObject deletePositionUser(@RequestParam("positionUserIds") String[] positionUserIds) {
        //判断是否为当前登录用户-(读取当前登录的id)
        for(String id:positionUserIds){
            // Each id is loaded as a PositionUser from k_position_user, using PositionUser::new as
            // the bean factory.
            PositionUser forBean = (PositionUser) defaultService.getForBean("k_position_user", id, PositionUser::new);
            // The whole loop runs before anything is deleted. If even one id belongs to the
            // logged-in user, the request fails and none of the other ids are deleted either.
            if (UserHolder.getUserId().equals(forBean.getUserId())){
                return new JsonObject(null, JsonObject.FAIL.getCode(), "不可删除当前登录用户岗位");
            }
        }

        // This is reached only after every id passed the current-user check.
        positionUserService.deletePositionUser(positionUserIds);
        return JsonObject.SUCCESS;
    }

    @DeleteMapping("/clearPositonUser")
    @ApiOperation(value = "清空岗位人员")
    @ModelOperate(name = "清空岗位人员")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "positionUserId", value = "用户岗位主键", paramType = "query", required = true)
    })
    public JsonObject clearPositonUser(@RequestParam("positionUserId") String positionUserId) {
        // The service receives one positionUserId and always returns SUCCESS, because no status is
        // reported back.
        positionUserService.clearPositonUser(positionUserId);
        return JsonObject.SUCCESS;
    }

    @PutMapping("/updateOrder")
    @ApiOperation(value = "拖动更新排序")
    @ModelOperate(name = "拖动更新排序")
    @ApiImplicitParams({
            // parentId is the position, id is the position-user row being dragged, and order is
            // the index it was dropped at.
            @ApiImplicitParam(name = "parentId", value = "岗位主键", paramType = "query", required = true),
            @ApiImplicitParam(name = "id", value = "岗位用户主键", paramType = "query", required = true),
            @ApiImplicitParam(name = "order", value = "当前移动到的位置", paramType = "query", required = true),
    })
    public JsonObject updateOrder(@RequestParam("parentId") String parentId, @RequestParam("id") String id, @RequestParam("order") Integer order) {
        // The reordering result is not inspected, and success is always returned.
        positionUserService.updateOrder(parentId, id, order);
        return JsonObject.SUCCESS;
    }

    @GetMapping("/list")
    @ApiOperation(value = "查询岗位人员关联信息", notes = "positionId和orgId二选一必填一项 orgId范围查询节点及以下的")
    @ModelOperate(name = "查询岗位人员关联信息")
    @ApiImplicitParams({
            // query and page are bound from request parameters without annotations and are hidden
            // from Swagger by @ApiIgnore. This list documents the fields that reach
            // PositionUserQuery.
            @ApiImplicitParam(name = "positionId", value = "岗位主键", paramType = "query"),
            @ApiImplicitParam(name = "officeName", value = "职位名称", paramType = "query"),
            @ApiImplicitParam(name = "officeType", value = "职位类型", paramType = "query"),
            @ApiImplicitParam(name = "orgId", value = "机构主键", paramType = "query"),
            @ApiImplicitParam(name = "orgName", value = "机构名称", paramType = "query"),
            @ApiImplicitParam(name = "userName", value = "用户姓名", paramType = "query")
    })
    public JsonPageObject listPositionUser(@ApiIgnore PositionUserQuery query, @ApiIgnore Page page) {
        // The service receives the Page so it can apply paging, and the same Page instance is then
        // wrapped with the rows for the response.
        List<PositionUser> positionUsers = positionUserService.listPositionUser(query, page);
        return new JsonPageObject(page, positionUsers);
    }

    @GetMapping("/getPositions")
    @ApiOperation(value = "查询人员岗位信息")
    @ModelOperate(name = "查询人员岗位信息")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "userId", value = "用户主键", paramType = "query", required = true),
            @ApiImplicitParam(name = "orgId", value = "机构主键", paramType = "query", required = true)
    })
    public JsonObject getPositions(@RequestParam("userId") String userId, @RequestParam("orgId") String orgId) {
        // The plain list is returned inside a JsonObject, with no paging.
        List<Position> positions = positionUserService.getPositions(userId, orgId);
        return new JsonObject(positions);
    }

    @PutMapping("/updateOfficeName")
    @ApiOperation(value = "更新职位名称")
    @ModelOperate(name = "更新职位名称")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "positionUserId", value = "职位主键", paramType = "query", required = true),
            @ApiImplicitParam(name = "officeName", value = "职位名称", paramType = "query", required = true),
    })
    public JsonObject updateOfficeName(String positionUserId, String officeName) {
        // State 5 from this call becomes the duplicate office name failure. Other codes follow the
        // same mapping as the add methods.
        int state = positionUserService.updateOfficeName(positionUserId, officeName);
        return jsonObjectByStatus(state);
    }

    @GetMapping("/listOrgUserAccount")
    @ApiOperation(value = "待选用户列表")
    @ModelOperate(name = "待选用户列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "orgId", value = "机构ID", paramType = "query"),
            @ApiImplicitParam(name = "userName", value = "姓名", paramType = "query"),
            @ApiImplicitParam(name = "accountName", value = "账号", paramType = "query"),
            @ApiImplicitParam(name = "positionId", value = "岗位主键", paramType = "query", required = true),
            @ApiImplicitParam(name = "accountState", value = "账号状态（1：活动，2：作废）", paramType = "query"),
            @ApiImplicitParam(name = "forPostType", value = "待选类型（1：主职，2：兼职）", paramType = "query", required = true)
    })
    public JsonPageObject listOrgUserAccount(@ApiIgnore OrgUserAccountQuery paramMap, @RequestParam("positionId") String positionId, @ApiIgnore Page page) {

        // Any forPostType other than "1", including an absent one, adds the logged-in user's id to
        // the query. For example, forPostType=2 with a logged-in user sets userId, while
        // forPostType=1 leaves the query unchanged.
        if(!"1".equals(paramMap.getValueAsString("forPostType"))){
            AuthUserInfo authUserInfo = AuthUserThreadLocal.getAuthUserInfo();
            if(authUserInfo.getUser() != null){
                paramMap.setUserId(authUserInfo.getUser().getUserId());
            }
        }

        // positionId is passed separately from the query object because it is bound as its own
        // required request parameter.
        List<OrgUserAccount> orgUserAccounts = positionUserService.listOrgUserAccount(paramMap, positionId, page);
        return new JsonPageObject(page, orgUserAccounts);
    }

}
