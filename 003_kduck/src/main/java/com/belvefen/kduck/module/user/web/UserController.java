/*
 * Handles user administration under /user: create, delete, update, detail, paged list, uniqueness
 * checks, current-user info and password reset. Each write delegates to UserService, and reset
 * goes to AccountService. The controller itself enforces one rule: a request that would delete the
 * logged-in user, or set that user's state to 2, is rejected before the service is called. Add and
 * update turn any Exception into a response with code -1 and the exception's message. Delete and
 * reset let exceptions propagate. List calls add a fixed sort key to the request parameters and
 * wrap the results with the bound Page.
 */
package com.belvefen.kduck.module.user.web;

import com.belvefen.kduck.module.user.UserHolder;
import com.belvefen.kduck.module.user.service.User;
import com.belvefen.kduck.module.user.service.UserService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.web.annotation.ModelOperate;
import com.belvefen.kduck.web.annotation.ModelResource;
import com.belvefen.kduck.web.json.JsonObject;
import com.belvefen.kduck.web.json.JsonPageObject;
import com.kcloud.ms.authentication.baseaccount.service.AccountService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

@RestController
@RequestMapping("/user")
@Api(tags = "用户管理接口")
@ModelResource("用户管理")
public class UserController {

	/**
	 * Performs the user persistence work behind add, update, delete, detail, list and existence
	 * checks.
	 */
	@Autowired
	private UserService userService;

	/**
	 * Used only by resetPassword in this controller.
	 */
	@Autowired
	private AccountService accountService;

	@Autowired
	PasswordEncoder passwordEncoder;

	/**
	 * 用户添加
	 *
	 * @param user
	 * @return
	 */
	@PostMapping
	@ApiOperation("添加用户")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "userName", value = "姓名", paramType = "query"),
			@ApiImplicitParam(name = "gender", value = "性别", paramType = "query"),
			@ApiImplicitParam(name = "birthday", value = "出生日期", paramType = "query"),
			@ApiImplicitParam(name = "phone", value = "手机号", paramType = "query"),
			@ApiImplicitParam(name = "email", value = "邮箱", paramType = "query"),
			@ApiImplicitParam(name = "userType", value = "用户类型，1-业务用户，2-管理用户", paramType = "query") ,
	})
	@ModelOperate(name = "用户添加")
	public JsonObject addUser(User user) {
		 // Any Exception from creating the user or assigning the account becomes code -1 with its
		 // message, instead of an error status.
		 try{
             userService.addUserAndAssignAccount(user);
         } catch (Exception e){
		     JsonObject jsonObject = new JsonObject(null, -1, e.getMessage());
		     return jsonObject;
         }
		return JsonObject.SUCCESS;
	}

	/**
	 * 用户删除
	 *
	 * @param ids
	 * @return
	 */
	@DeleteMapping
	@ApiOperation("删除用户")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "ids", value = "用户ID", paramType = "query", allowMultiple = true)
	})
	@ModelOperate(name = "用户删除")
	public JsonObject deleteUser(String[] ids) {
		// The whole id array is checked before any deletion, so one matching id rejects the entire
		// request and nothing is deleted. For example, if the caller is "u1" and ids are
		// ["u2","u1"], the loop returns at the second entry and deleteUser is never called.
		String userId = UserHolder.getUserId();
		for (String id : ids) {
			if (id.equals(userId)) {
				// The code comes from JsonObject.FAIL, while the other failures in this class use
				// a literal -1.
				return new JsonObject(null, JsonObject.FAIL.getCode(), "不可删除当前登录用户");
			}
		}
		userService.deleteUser(ids);
		return JsonObject.SUCCESS;
	}
    
	/**
	 * 用户修改
	 *
	 * @param user
	 * @return
	 */
	@PutMapping
	@ApiOperation("修改用户")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "userId", value = "用户Id", paramType = "query", required = true),
			@ApiImplicitParam(name = "userName", value = "姓名", paramType = "query"),
			@ApiImplicitParam(name = "gender", value = "性别", paramType = "query"),
			@ApiImplicitParam(name = "birthday", value = "出生日期", paramType = "query"),
			@ApiImplicitParam(name = "phone", value = "手机号", paramType = "query"),
			@ApiImplicitParam(name = "email", value = "邮箱", paramType = "query")
	})
	@ModelOperate(name = "用户修改")
	public JsonObject updateUser(User user) {
		try{
			// The state is read from the bound User's values. Only state 2 triggers the
			// self-check: state 1 or an absent state goes straight to the update.
			Integer state = user.getValueAsInteger("state");
			if (state != null && state == 2) {
				// A request with state 2 and the caller's own userId is refused. The same request
				// for another user proceeds.
				if(user.getUserId().equals(UserHolder.getUserId())) {
					return new JsonObject(null, JsonObject.FAIL.getCode(), "不可禁用当前登录用户");
				}
			}
			// Runs inside the try, so any Exception from the guard or the update becomes a -1
			// response carrying the exception's message.
			userService.updateUserAndAccount(user,true);
		} catch (Exception e){
			JsonObject jsonObject = new JsonObject(null, -1, e.getMessage());
			return jsonObject;
		}
		return JsonObject.SUCCESS;
	}


	/**
	 * 用户详情查看
	 * 
	 * @param userId
	 * @return
	 */
	@GetMapping("/byId")
	@ApiOperation("查看用户详情")
	@ApiImplicitParams({ @ApiImplicitParam(name = "userId", value = "用户Id", paramType = "query") })
	@ModelOperate(name = "查看用户详情")
	public JsonObject getUser(@RequestParam("userId") String userId) {
		// The service's ValueMap is returned as the response data without further processing.
		ValueMap user = userService.getUser(userId);
		return new JsonObject(user);
	}

	/**
	 * 用户列表查询
	 * 
	 * @param page
	 * @param paramMap
	 * @return
	 */
	@GetMapping
	@ApiOperation("用户列表查询")
	@ApiImplicitParams({ @ApiImplicitParam(name = "userName", value = "用户名", paramType = "query"),
			@ApiImplicitParam(name = "userType", value = "用户类型", paramType = "query"),
			@ApiImplicitParam(name = "email", value = "邮箱", paramType = "query"),
			@ApiImplicitParam(name = "phone", value = "手机号", paramType = "query"),
			@ApiImplicitParam(name = "pageSize", value = "每页返回最大数据", paramType = "query"),
			@ApiImplicitParam(name = "currentPage", value = "当前页", paramType = "query"),
			@ApiImplicitParam(name = "accountName", value = "账号名称", paramType = "query"),
			@ApiImplicitParam(name = "accountState", value = "账号状态", paramType = "query"),
			@ApiImplicitParam(name = "roleId", value = "要去掉角色的id", paramType = "query")
	})
	@ModelOperate(name = "用户列表查询")
	public JsonObject listUser(@ApiIgnore Page page, @ApiIgnore @RequestParam Map<String, Object> paramMap) {
		// 设置后期默认排序字段
		paramMap.put("userIdSort", "desc");
		// paramMap holds every request parameter, including the paging ones, plus userIdSort.
		// Because put overwrites, a client-sent userIdSort is always replaced with "desc".
		List<User> users = userService.listUser(paramMap, page);
		return new JsonPageObject(page, users);
	}

	/**
	 *  判断 email或 phone是否重复
	 *
	 * @param attrName（phone、email）
	 * @param attrValue（手机号、邮箱）
	 * @param userId（用户id - 添加时userId == null）
	 * @return
	 */
	@GetMapping("/existUser")
	@ApiOperation("用户存在性检测")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "attrName",value = "检测的属性名：phone、email", paramType = "query", required = true),
			@ApiImplicitParam(name = "attrValue",value = "检测重复的值", paramType = "query", required = true),
			@ApiImplicitParam(name = "userId",value = "被检测的用户ID，修改时传入", paramType = "query", required = true),
	})
	public JsonObject existUser(@RequestParam("attrName") String attrName,@RequestParam("attrValue") String attrValue,String userId){
		// userId is bound without @RequestParam, so it is null when absent. Per the method's
		// Javadoc, that is the case when adding a user, while an id is passed when editing one.
		boolean exist = userService.existUser(attrName, attrValue, userId);
		return new JsonObject(exist);
	}

	/**
	 * 获取当前登录用户信息
	 * @return
	 */
	@GetMapping("/getUser")
	public JsonObject getUser(){
		// Returns the logged-in user from UserHolder as data, with the SUCCESS code and no
		// message.
		return new JsonObject(UserHolder.getUser(),JsonObject.SUCCESS.getCode(),null);
	}
	
	@PutMapping("/resetPassword")
	@ApiOperation("重置密码")
	@ApiImplicitParams({ @ApiImplicitParam(name = "userIds", value = "用户ID", paramType = "query", required = true, allowMultiple = true) })
	public JsonObject resetPassword(String[] userIds) {
		// The whole batch of ids goes to AccountService in one call. No exception is caught here.
		accountService.resetPassword(userIds, true);
		return JsonObject.SUCCESS;
	}
}
