/*
 * Exposes the three-role user records over HTTP under /threeuser, forwarding each request to
 * ThreeUserService and wrapping the result in a JsonObject. The two list endpoints pass a Page
 * into the service and hand that same instance to JsonPageObject. Add and update turn a
 * RuntimeException into a response with code -1 and the exception's message. The other endpoints
 * return the service result directly or let exceptions propagate. The current-user lookup reuses
 * the by-id query, taking the id from UserHolder.
 */
package com.belvefen.kduck.module.user.threeuser.web;

import com.belvefen.kduck.module.user.UserHolder;
import com.belvefen.kduck.module.user.threeuser.service.ThreeUserQuery;
import com.belvefen.kduck.module.user.threeuser.service.ThreeUserService;
import com.belvefen.kduck.module.user.threeuser.service.ThreeUserType;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.web.annotation.ModelOperate;
import com.belvefen.kduck.web.annotation.ModelResource;
import com.belvefen.kduck.web.json.JsonObject;
import com.belvefen.kduck.web.json.JsonPageObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

@RestController
@RequestMapping("/threeuser")
@Api(tags = "三员用户管理")
@ModelResource("三员用户管理")
public class ThreeUserController {

	/**
	 * Injected by Spring; every endpoint here delegates its work to this service.
	 */
	@Autowired
	private ThreeUserService threeUserService;

	/**
	 * 分页查询 用户
	 * 
	 * @param query
	 * @param page
	 * @return
	 */
	@GetMapping("/list")
	@ApiOperation("分页查询三员用户")
	@ApiImplicitParams({ @ApiImplicitParam(name = "userName", value = "姓名", paramType = "query"),
			@ApiImplicitParam(name = "threeUserType", value = "管理员类型", paramType = "query"),
			@ApiImplicitParam(name = "userType", value = "用户类型", paramType = "query"),
			@ApiImplicitParam(name = "accountName", value = "账号", paramType = "query"),
			@ApiImplicitParam(name = "accountState", value = "账号状态", paramType = "query") })
	@ModelOperate
	public JsonObject listThreeUser(ThreeUserQuery query, Page page) {
		// The same Page object goes into the service query and into the response wrapper, so both
		// see the paging values bound from the request.
		return new JsonPageObject(page, threeUserService.listThreeUser(query, page));
	}

	@PostMapping("/add")
	@ApiOperation(value = "添加三员用户", notes = "添加三员用户, 三员用户同一个用户不能同时被配置在系统管理员和审计员中")
	@ApiImplicitParams({ @ApiImplicitParam(name = "threeUserType", value = "管理员类型", paramType = "query", required = true),
			@ApiImplicitParam(name = "userIds", value = "用户ID数组", paramType = "query", required = true, allowMultiple = true) })
	@ModelOperate(name = "添加三员用户")
	public JsonObject saveThreeUser(ThreeUserType threeUserType, String[] userIds) {
		// Only RuntimeException is caught; its message becomes the client-visible error text, so
		// service messages should be written for display.
		try {
			threeUserService.save(threeUserType, userIds);
		} catch (RuntimeException e) {
			// Failure responses carry null data and code -1, while success returns the shared
			// SUCCESS constant.
			JsonObject jsonObject = new JsonObject(null, -1, e.getMessage());
			return jsonObject;
		}
		return JsonObject.SUCCESS;
	}

	@PutMapping("/update")
	@ApiOperation("修改三员用户类型")
	@ApiImplicitParams({ @ApiImplicitParam(name = "threeUserType", value = "管理员类型", paramType = "query", required = true),
			@ApiImplicitParam(name = "roleUserId", value = "角色用户id", paramType = "query", required = true),
			@ApiImplicitParam(name = "userId", value = "用户id", paramType = "query", required = true) })
	@ModelOperate(name = "修改三员用户")
	public JsonObject updateThreeUser(@RequestParam ThreeUserType threeUserType, @RequestParam String roleUserId,
			@RequestParam String userId) {
		// Errors are converted the same way as in saveThreeUser: a RuntimeException becomes code
		// -1 with its message.
		try {
			threeUserService.updateThreeUser(threeUserType, roleUserId, userId);
		} catch (RuntimeException e) {
			JsonObject jsonObject = new JsonObject(null, -1, e.getMessage());
			return jsonObject;
		}
		return JsonObject.SUCCESS;
	}

	@DeleteMapping("/delete")
	@ApiOperation("删除三员用户")
	@ApiImplicitParams({ @ApiImplicitParam(name = "threeUserIds", value = "三员用户ID数组", paramType = "query", required = true, allowMultiple = true) })
	@ModelOperate(name = "删除三员用户")
	public JsonObject removeThreeUser(String[] threeUserIds) {
		// There is no try/catch here, so a service exception leaves the handler instead of
		// becoming a -1 JsonObject.
		threeUserService.removeById(threeUserIds);
		return JsonObject.SUCCESS;
	}

	/**
	 * 三员用户列表的添加
	 * 
	 * @param query
	 * @param page
	 * @return
	 */
	@GetMapping("/listAddUser")
	@ApiOperation("分页查询添加三员用户列表")
	@ApiImplicitParams({ @ApiImplicitParam(name = "userName", value = "姓名", paramType = "query"),
			@ApiImplicitParam(name = "threeUserType", value = "管理员类型", paramType = "query", required = true),
			@ApiImplicitParam(name = "userType", value = "用户类型", paramType = "query"),
			@ApiImplicitParam(name = "accountName", value = "账号", paramType = "query"),
			@ApiImplicitParam(name = "accountState", value = "账号状态", paramType = "query") })
	public JsonObject listAddUser(@ApiIgnore ThreeUserQuery query, @ApiIgnore Page page) {
		// Same paging flow as listThreeUser, but it calls listAddUser on the service; the
		// @ApiIgnore parameters are documented through the explicit @ApiImplicitParam list.
		return new JsonPageObject(page, threeUserService.listAddUser(query, page));
	}
	
	@GetMapping("/getThreeUserType")
	@ApiOperation("获得三员用户类型")
	@ModelOperate
	public JsonObject listAddUser() {
		return new JsonObject(threeUserService.getThreeUserType());
	}

	@ApiOperation("查询指定用户的三员角色")
	@ApiImplicitParams({ @ApiImplicitParam(name = "userId", value = "用户ID", paramType = "query") })
	@GetMapping("/findThreeUserByUserId")
	public JsonObject findThreeUserByUserId(String userId) {
		// userId has no @RequestParam, so an absent parameter reaches the service as null.
		return new JsonObject(threeUserService.findThreeUserByUserId(userId));
	}
	
	@ApiOperation("查询当前用户的三员角色")
	@GetMapping("/findCurrentThreeUser")
	public JsonObject findCurrentThreeUser() {
		// Resolves the caller's id from UserHolder and runs the same lookup as
		// findThreeUserByUserId.
		return new JsonObject(threeUserService.findThreeUserByUserId(UserHolder.getUserId()));
	}
}
