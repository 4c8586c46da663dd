/*
 * Exposes the scope service over HTTP under /scope, with handlers that add, delete and check links
 * between organizations and managed objects and list them page by page. The three write handlers
 * catch any exception and turn it into a JsonObject with code -1 and the exception message;
 * otherwise they return JsonObject.SUCCESS. The read handlers let exceptions propagate. Manager
 * type strings are converted through ManagerType.getValue before reaching the service in four
 * handlers, while listOrg passes the raw string. Only listOrgUserAccount reads the current user
 * from AuthUserThreadLocal.
 */
package com.belvefen.kduck.module.scope.web;

import com.belvefen.kduck.auth.AuthUserInfo;
import com.belvefen.kduck.auth.AuthUserThreadLocal;
import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccount;
import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccountQuery;
import com.belvefen.kduck.module.scope.service.ManagerType;
import com.belvefen.kduck.module.scope.service.ScopeManager;
import com.belvefen.kduck.module.scope.service.ScopeOrgan;
import com.belvefen.kduck.module.scope.service.ScopeService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMapList;
import com.belvefen.kduck.web.annotation.ModelOperate;
import com.belvefen.kduck.web.annotation.ModelResource;
import com.belvefen.kduck.web.json.JsonObject;
import com.belvefen.kduck.web.json.JsonPageObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

/**
 * 管理范围Controller
 *
 */
@RestController
@RequestMapping("/scope")
@Api(tags = "管理范围")
@ModelResource("管理范围")
public class ScopeController{
	
	/**
	 * Every handler delegates its work to this injected service and only shapes the response.
	 */
	@Autowired
	private ScopeService scopeService;
	
	/**
	 * The managers to attach arrive as a JSON array in the request body, while the organization,
	 * type and isReplace come from query parameters. Because isReplace is a primitive boolean, an
	 * absent parameter binds as false, which matches the documented default.
	 */
	@PostMapping("/addScopeByOrg")
	@ApiOperation("根据机构新增管理范围")
	@ModelOperate(name = "根据机构新增管理范围")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "orgId", value = "机构主键", paramType = "query", required = true),
		@ApiImplicitParam(name = "orgName", value = "机构名称", paramType = "query", required = true),
		@ApiImplicitParam(name = "managerType", value = "管理对象类型", paramType = "query", required = true),
		@ApiImplicitParam(name = "isReplace", value = "是否覆盖之前的数据，默认为false，如果设置为true，则每次新增会删除对应机构下的所有对象重新添加", paramType = "query")
	})
	public JsonObject addScopeByOrg(String orgId,String orgName,@RequestBody ScopeManager[] scopeManagers,String managerType,boolean isReplace){
		try {
			// The type conversion runs inside the try, so an exception from ManagerType.getValue
			// is also reported as a -1 response instead of escaping the handler.
			scopeService.addScopeByOrg(orgId, orgName, scopeManagers, ManagerType.getValue(managerType), isReplace);
		} catch (Exception e) {
			// The error response carries no data, code -1 and the exception's message, which can
			// itself be null for exceptions created without one.
			JsonObject jsonObject = new JsonObject(null, -1, e.getMessage());
			return jsonObject;
		}
		// A shared success constant is returned rather than a new object, so callers must not
		// modify it.
		return JsonObject.SUCCESS;
	}
	
	/**
	 * This is the mirror of addScopeByOrg. Several manager ids and names come from repeated query
	 * parameters, and the organizations to attach come from the JSON body.
	 */
	@PostMapping("/addScopeByManager")
	@ApiOperation("根据管理对象新增管理范围")
	@ModelOperate(name = "根据管理对象新增管理范围")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "managerId", value = "管理对象主键", paramType = "query", required = true,allowMultiple = true),
		@ApiImplicitParam(name = "managerName", value = "管理对象名称", paramType = "query", required = true,allowMultiple = true),
		@ApiImplicitParam(name = "managerType", value = "管理对象类型", paramType = "query", required = true),
		@ApiImplicitParam(name = "isReplace", value = "是否覆盖之前的数据，默认为false，如果设置为true，则每次新增会删除对应管理对象下的机构重新添加", paramType = "query")
	})
	public JsonObject addScopeByManager(String[] managerId,String[] managerName,@RequestBody ScopeOrgan[] scopeOrgans,String managerType,boolean isReplace){
		try {
			// The managerId and managerName arrays are passed through unchanged, so any pairing of
			// names with ids by position is left to the service.
			scopeService.addScopeByManager(managerId, managerName, scopeOrgans, ManagerType.getValue(managerType), isReplace);
		} catch (Exception e) {
			JsonObject jsonObject = new JsonObject(null, -1, e.getMessage());
			return jsonObject;
		}
		return JsonObject.SUCCESS;
	}
	
	/**
	 * Only managerIds is required. When orgIds is omitted, Spring binds it as null and the service
	 * receives that null.
	 */
	@DeleteMapping("/deleteScope")
	@ApiOperation("根据机构主键和管理对象删除管理范围")
	@ModelOperate(name = "根据机构主键和管理对象删除管理范围")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "orgIds", value = "机构主键", paramType = "query",allowMultiple = true),
		@ApiImplicitParam(name = "managerIds", value = "管理对象主键", paramType = "query", allowMultiple = true, required = true)
	})
	public JsonObject deleteScope(String[] orgIds,String[] managerIds) {
		try {
			scopeService.deleteScope(orgIds, managerIds);
		} catch (Exception e) {
			JsonObject jsonObject = new JsonObject(null, -1, e.getMessage());
			return jsonObject;
		}
		return JsonObject.SUCCESS;
	}
	
	/**
	 * This handler has no try block, so a failure in the conversion or the lookup propagates to
	 * Spring's error handling instead of producing a -1 response.
	 */
	@GetMapping("/exist")
	@ApiOperation("判断对象是否在机构下存在管理范围")
	@ModelOperate(name = "判断对象是否在机构下存在管理范围")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "orgId", value = "机构主键", paramType = "query", required = true),
		@ApiImplicitParam(name = "managerId", value = "管理对象主键", paramType = "query", required = true),
		@ApiImplicitParam(name = "managerType", value = "管理对象类型", paramType = "query", required = true)
	})
	public JsonObject exist(String orgId,String managerId,String managerType) {
		boolean exist = scopeService.exist(orgId, managerId, ManagerType.getValue(managerType));
		JsonObject success = new JsonObject();
		// The boolean result is returned as the data of a fresh JsonObject, not through a status
		// code.
		success.setData(exist);
		return success;
	}
	
	@GetMapping("/listManager")
	@ApiOperation("查询机构管理范围下的管理对象")
	@ModelOperate(name = "查询机构管理范围下的管理对象")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "orgId", value = "机构主键", paramType = "query", required = true),
		@ApiImplicitParam(name = "managerType", value = "管理对象类型", paramType = "query"),
		@ApiImplicitParam(name = "managerName", value = "管理对象名称", paramType = "query")
	})
	public JsonPageObject listManager(String orgId, String managerType, String managerName, @ApiIgnore Page page) {
		List<ScopeManager> scopeManagerList = scopeService.listManager(orgId, ManagerType.getValue(managerType), managerName, page);
		return new JsonPageObject(page, scopeManagerList);
	}
	
	@GetMapping("/listOrg")
	@ApiOperation("查询管理对象下的机构")
	@ModelOperate(name = "查询管理对象下的机构")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "managerId", value = "管理对象主键", paramType = "query", required = true),
		@ApiImplicitParam(name = "orgName", value = "机构名称", paramType = "query"),
		@ApiImplicitParam(name = "managerType", value = "机构名称", paramType = "query")
	})
	public JsonPageObject listOrg(String managerId, String orgName, String managerType, @ApiIgnore Page page) {
		// Unlike the other handlers, managerType is passed to the service as the raw request
		// string, not converted through ManagerType.getValue.
		List<ScopeOrgan> scopeOrgans = scopeService.listOrg(managerId, orgName, managerType, page);
		return new JsonPageObject(page, scopeOrgans);
	}
	
	@GetMapping("/listScopeObjs")
	@ApiOperation("查询机构下的分级授权对象")
	@ModelOperate(name = "查询机构下的分级授权对象")
	@ApiImplicitParams({
		// With an explicit @RequestParam, a request that lacks orgId is rejected before this
		// method runs.
		@ApiImplicitParam(name = "orgId", value = "机构主键", paramType = "query", required = true)
	})
	public JsonObject listScopeObjs(@RequestParam("orgId") String orgId) {
		
		ValueMapList valueMaps = scopeService.listScopeObjs(orgId);
		
		return new JsonObject(valueMaps);
	}
	
	@GetMapping("/listOrgUserAccount")
	@ApiOperation("待选用户列表")
	@ModelOperate(name = "待选用户列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "organizationId", value = "当前机构ID", paramType = "query", required = true),
		@ApiImplicitParam(name = "orgId", value = "机构ID", paramType = "query"),
		@ApiImplicitParam(name = "userName", value = "姓名", paramType = "query"),
		@ApiImplicitParam(name = "userType", value = "用户类型（1：业务用户，2：管理用户）", paramType = "query"),
		@ApiImplicitParam(name = "accountName", value = "账号", paramType = "query"),
		@ApiImplicitParam(name = "accountState", value = "账号状态（1：活动，2：作废）", paramType = "query")
	})
	public JsonPageObject listOrgUserAccount(@ApiIgnore OrgUserAccountQuery paramMap, @RequestParam("organizationId") String organizationId, @ApiIgnore Page page) {
		AuthUserInfo authUserInfo = AuthUserThreadLocal.getAuthUserInfo();
		//操作人不为空，则放入操作人条件
		if(authUserInfo.getUser() != null) {
			paramMap.setUserId(authUserInfo.getUser().getUserId());
		}
		// The query object is the same one bound from the request, so a userId set above replaces
		// any userId it already held.
		List<OrgUserAccount> list = scopeService.listOrgUserAccount(paramMap, organizationId, page);
		return new JsonPageObject(page, list);
	}
	
}
