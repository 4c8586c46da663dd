/*
 * Exposes REST endpoints under /orgUser that add, remove, list and reorder the users attached to
 * an organization, each delegating to the injected OrgUserService. Spring binds the query
 * parameters into arrays, a raw Map, ValueMap, Page or OrgUserAccountQuery arguments, and each
 * handler wraps the outcome in a JsonObject. The two list endpoints hand the same Page instance
 * first to the service and then to JsonPageObject, so whatever the service records on it is
 * returned with the rows. Two handlers turn service exceptions into a response with code -1; the
 * rest let exceptions propagate to Spring.
 */
package com.belvefen.kduck.module.organization.web;

import com.belvefen.kduck.module.organization.service.OrgUser;
import com.belvefen.kduck.module.organization.service.OrgUserService;
import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccount;
import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccountQuery;
import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccountService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.web.annotation.ModelOperate;
import com.belvefen.kduck.web.annotation.ModelResource;
import com.belvefen.kduck.web.json.JsonObject;
import com.belvefen.kduck.web.json.JsonPageObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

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
@RequestMapping("/orgUser")
@Api(tags = "机构用户管理")
@ModelResource("机构用户管理")
public class OrgUserController {
	
	@Autowired
	private OrgUserService orgUserService;
	
	@Autowired
	private OrgUserAccountService orgUserAccountService;
	
	@PostMapping
	@ApiOperation("添加机构用户")
	@ModelOperate(name = "添加机构用户")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "orgId", value="机构ID",paramType = "query",required = true),
		@ApiImplicitParam(name = "userType", value="机构用户类型",paramType = "query"),
		@ApiImplicitParam(name = "userIds", value="用户ID数组",paramType = "query",required = true,allowMultiple = true),
	})
	public JsonObject addOrgUser(@RequestParam("orgId") String orgId,String userType,@RequestParam("userIds")String[] userIds){
		// userType is optional and may reach the service as null. Exceptions from the service are
		// not caught here, so they leave through Spring's error handling rather than as a -1
		// JsonObject.
		orgUserService.addOrgUser(orgId, userType, userIds);
		return JsonObject.SUCCESS;
	}
	
	@PostMapping(value="/addOrgPostUser")
	@ApiOperation("添加直属用户")
	@ModelOperate(name = "添加直属用户")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "orgId", value="机构ID",paramType = "query",required = true),
		@ApiImplicitParam(name = "positionId", value="岗位主键",paramType = "query"),
		@ApiImplicitParam(name = "userName", value="姓名",paramType = "query"),
		@ApiImplicitParam(name = "gender", value="性别（1：男，2：女）",paramType = "query"),
		@ApiImplicitParam(name = "birthday", value="生日",paramType = "query"),
		@ApiImplicitParam(name = "phone", value="手机号",paramType = "query"),
		@ApiImplicitParam(name = "email", value="邮箱",paramType = "query")
	})
	public JsonObject addOrgPostUser(@RequestParam("orgId") String orgId,@RequestParam(value = "positionId",required = false) String positionId,@ApiIgnore ValueMap user) {
		// Any exception from creating the user and assigning its account becomes a JsonObject with
		// code -1 and the exception's message, so the client receives a regular response body
		// instead of a propagated exception.
		try{
		orgUserService.addOrgPostUserAndAssignAccount(orgId, positionId, user);
		}catch (Exception e) {
			JsonObject jsonObject = new JsonObject(null,-1,e.getMessage() );
			return jsonObject;
		}
		return JsonObject.SUCCESS;
	}
	
	@DeleteMapping
	@ApiOperation("根据机构用户主键删除机构用户")
	@ModelOperate(name = "根据机构用户主键删除机构用户")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "orgUserIds", value="机构用户主键数组",paramType = "query",required = true,allowMultiple = true)
	})
	public JsonObject deleteOrgUser(@RequestParam("orgUserIds") String[] orgUserIds) {
		// A failing delete is reported the same way, as code -1 carrying the exception message.
		try{
			orgUserService.deleteOrgUser(orgUserIds);
		}catch (Exception e) {
			JsonObject jsonObject = new JsonObject(null,-1,e.getMessage() );
			return jsonObject;
		}
		return JsonObject.SUCCESS;	
	}
	
	@DeleteMapping("/byType")
	@ApiOperation("根据机构用户类型删除指定机构下的用户")
	@ModelOperate(name = "根据机构用户类型删除指定机构下的用户")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "userIds", value="用户ID数组",paramType = "query",required = true,allowMultiple = true)	
	})
	public JsonObject deleteOrgUserByType(@RequestParam("orgId") String orgId,@RequestParam("userType")String userType) {
		orgUserService.deleteOrgUserByType(orgId, userType);
		return JsonObject.SUCCESS;	
	}
	
	@GetMapping(value="/list")
	@ApiOperation("机构用户列表")
	@ModelOperate(name = "机构用户列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "orgId", value="机构ID",paramType = "query",required = true),
		@ApiImplicitParam(name = "userType", value="机构用户类型(1:直属，2:临时)",paramType = "query"),
		@ApiImplicitParam(name = "userName", value="姓名",paramType = "query"),
		@ApiImplicitParam(name = "gender", value="性别（1：男，2：女）",paramType = "query"),
		@ApiImplicitParam(name = "birthdayStart", value="生日起始",paramType = "query"),
		@ApiImplicitParam(name = "birthdayEnd", value="生日结束",paramType = "query"),
		@ApiImplicitParam(name = "phone", value="手机号",paramType = "query"),
		@ApiImplicitParam(name = "email", value="邮箱",paramType = "query"),
		@ApiImplicitParam(name = "isDrill", value="是否钻取查询",paramType = "query")

	})
	public JsonObject listOrgUser(@ApiIgnore @RequestParam Map map,@ApiIgnore Page page){
		List<OrgUser> userList = orgUserService.listOrgUser(map, page);
		return new JsonPageObject(page, userList);
	}
	
	@PutMapping(value="/updateOrder")
	@ApiOperation("拖动更新排序")
	@ModelOperate(name = "拖动更新排序")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "sourceId", value="拖动主键",paramType = "query",required = true),
		@ApiImplicitParam(name = "targetId", value="目标主键",paramType = "query",required = true)
	})
	public JsonObject updateOrder(@RequestParam("sourceId") String sourceId, @RequestParam("targetId") String targetId) {
		orgUserService.updateOrder(sourceId, targetId);
		return JsonObject.SUCCESS;
	}
	
	@GetMapping(value = "/listOrgUserAccount")
	@ApiOperation("待选用户列表")
	@ModelOperate(name="待选用户列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "organizationId", value="当前机构ID",paramType = "query",required = true),
		@ApiImplicitParam(name = "orgId", value="机构ID",paramType = "query"),
		@ApiImplicitParam(name = "userName", value="姓名",paramType = "query"),
		@ApiImplicitParam(name = "accountName", value="账号",paramType = "query"),
		@ApiImplicitParam(name = "accountState", value="账号状态（1：活动，2：作废）",paramType = "query")
	})
	public JsonPageObject listOrgUserAccount(@ApiIgnore OrgUserAccountQuery paramMap,@RequestParam("organizationId")String organizationId,@ApiIgnore Page page) {
		List<OrgUserAccount> list = orgUserService.listOrgUserAccount(paramMap,organizationId, page);
		return new JsonPageObject(page, list);
	}

}
