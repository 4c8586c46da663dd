/*
 * Exposes role management over HTTP under /role: creating, updating, enabling, listing and
 * deleting roles, plus linking users to roles and reading a user's roles within an org. Each
 * handler binds request parameters and hands them to RoleService or RoleUserService, then wraps
 * the result in a JsonObject. saveRole, removeRole, updateRole and saveRoleUser catch
 * RuntimeException and return it as a JsonObject with code -1 and the exception message. The other
 * handlers let exceptions propagate. The two list endpoints return a JsonPageObject built from the
 * bound Page and the service's list.
 */
package com.belvefen.kduck.module.role.web;

import com.belvefen.kduck.module.role.service.Role;
import com.belvefen.kduck.module.role.service.RoleQuery;
import com.belvefen.kduck.module.role.service.RoleService;
import com.belvefen.kduck.module.role.service.RoleUser;
import com.belvefen.kduck.module.role.service.RoleUserQuery;
import com.belvefen.kduck.module.role.service.RoleUserService;
import com.belvefen.kduck.service.Page;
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
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

@RestController
@RequestMapping("/role")
@Api(tags = "角色")
@ModelResource(value = "角色")
public class RoleController {

	/**
	 * Injected by Spring field injection; every role-level endpoint (add, delete, update, get,
	 * list, updateEnable) calls through it.
	 */
	@Autowired
	private RoleService roleService;

	/**
	 * Injected the same way; it backs every endpoint that reads or writes role-user links.
	 */
	@Autowired
	private RoleUserService roleUserService;

	@PostMapping("/add")
	@ApiOperation(value = "保存角色", notes = "保存角色，角色保存成功后，返回包含角色ID的角色对象")
	@ModelOperate(name = "保存角色")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "roleCode",value = "角色编码",paramType = "query", required = true),
		@ApiImplicitParam(name = "roleName",value = "角色名称",paramType = "query", required = true),
		@ApiImplicitParam(name = "roleType",value = "角色类型",paramType = "query", required = true),
		@ApiImplicitParam(name = "remark",value = "角色说明",paramType = "query")
	})
	public JsonObject saveRole(@RequestParam String roleCode, @RequestParam String roleName, @RequestParam Integer roleType, @RequestParam(required = false) String remark) {
		// Declared outside the try so the role is still in scope for the success return after the
		// catch block.
		Role role = null;
		try {
			role = roleService.save(roleCode, roleName,roleType,remark);
		}catch (RuntimeException e){
			// Failures are not rethrown: the client gets an ordinary response body with null data,
			// code -1 and the service's message. For example, an exception with message "x"
			// becomes JsonObject(null, -1, "x").
			JsonObject jsonObject = new JsonObject(null, -1, e.getMessage());
			return jsonObject;
		}
		// Returns the role exactly as the service returned it.
		return new JsonObject(role);
	}

	@DeleteMapping("/delete")
	@ApiOperation(value = "删除角色", notes = "根据角色ID数组删除角色，如果角色中包含用户，不能删除")
	@ModelOperate(name = "删除角色")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "roleIds",value = "角色ID数组",paramType = "query", allowMultiple = true,required = true)
	})
	public JsonObject removeRole(@RequestParam String[] roleIds){
		try {
			// All ids go to the service in a single call, so whether a partial deletion can happen
			// is decided there.
			roleService.removeById(roleIds);
		}catch (RuntimeException e){
			JsonObject jsonObject = new JsonObject(null, -1, e.getMessage());
			return jsonObject;
		}
		return JsonObject.SUCCESS;
	}

	@PutMapping("/update")
	@ApiOperation("更新角色")
	@ModelOperate(name = "更新角色")
	@ApiImplicitParams({
		// These entries only document the fields for Swagger. The Role argument is marked
		// @ApiIgnore and is filled by Spring data binding from the same query names.
		@ApiImplicitParam(name = "roleId",value = "角色ID",paramType = "query", required = true),
		@ApiImplicitParam(name = "roleCode",value = "角色编码",paramType = "query"),
		@ApiImplicitParam(name = "roleName",value = "角色名称",paramType = "query"),
		@ApiImplicitParam(name = "roleType",value = "角色类型",paramType = "query"),
		@ApiImplicitParam(name = "remark",value = "角色说明",paramType = "query")
	})
	public JsonObject updateRole(@RequestParam String roleId,
								 @ApiIgnore Role role){
		try {
			// Only fields present in the request are set on role. The target id travels separately
			// as roleId.
			roleService.updateById(role, roleId);
		}catch (RuntimeException e){
			JsonObject jsonObject = new JsonObject(null, -1, e.getMessage());
			return jsonObject;
		}
		return JsonObject.SUCCESS;
	}

	@GetMapping("/get")
	@ApiOperation("根据角色id查询角色")
	@ModelOperate(name = "根据角色id查询角色")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "id",value = "角色ID",paramType = "query", required = true)
	})
	public JsonObject getRole(@RequestParam String id){
		// No try block here, so a service exception is handled outside this controller rather than
		// turned into a -1 JsonObject.
		return new JsonObject(roleService.getRole(id));
	}

	@GetMapping("/list")
	@ApiOperation("分页查询角色")
	@ModelOperate(name = "分页查询角色")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "roleCode",value = "角色编码",paramType = "query"),
			@ApiImplicitParam(name = "roleName",value = "角色名称",paramType = "query"),
			@ApiImplicitParam(name = "roleType",value = "角色类型",paramType = "query"),
			@ApiImplicitParam(name = "enabled",value = "角色状态",paramType = "query"),
			@ApiImplicitParam(name = "remark",value = "角色说明",paramType = "query")
	})
	public JsonObject listRole(RoleQuery query, Page page){
		// The same Page instance goes to the service and to JsonPageObject. Any paging data the
		// service writes onto it therefore reaches the response.
		return new JsonPageObject(page, roleService.listRole(query, page));
	}

	@PutMapping("/updateEnable")
	@ApiOperation("更新角色状态")
	@ModelOperate(name = "更新角色状态")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "roleId",value = "角色ID",paramType = "query", required = true),
		@ApiImplicitParam(name = "enabled",value = "角色状态",paramType = "query")
	})
	public JsonObject updateEnable(@RequestParam String roleId,
								   @RequestParam boolean enabled){
		// enabled is a primitive with required defaulting to true, so a request without it fails
		// binding before this line runs. Service exceptions propagate.
		roleService.updateEnable(roleId,enabled);
		return JsonObject.SUCCESS;
	}

	@PostMapping("/saveRoleUser")
	@ApiOperation(value = "保存角色用户", notes = "保存角色用户，可以给一个角色添加多个用户，也可以给一个用户添加多个角色")
	@ModelOperate(name = "保存角色用户")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "roleIds",value = "角色ID数组",paramType = "query", allowMultiple = true),
		@ApiImplicitParam(name = "userIds",value = "用户ID数组",paramType = "query", allowMultiple = true)
	})
	public JsonObject saveRoleUser(@RequestParam String[] roleIds, @RequestParam String[] userIds) {
		try {
			// Both arrays are passed whole. How roles and users are paired is left to
			// roleUserService.
			roleUserService.saveRoleUser(roleIds, userIds);
		}catch (RuntimeException e){
			JsonObject jsonObject = new JsonObject(null, -1, e.getMessage());
			return jsonObject;
		}
		return JsonObject.SUCCESS;
	}

	@DeleteMapping("/deleteRoleUser")
	@ApiOperation(value = "删除角色用户", notes = "根据角色用户ID数组删除角色用户")
	@ModelOperate(name = "删除角色用户")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "roleUserIds",value = "角色用户ID数组",paramType = "query", allowMultiple = true,required = true)
	})
	public JsonObject removeRoleUser(@RequestParam String[] roleUserIds) {
		// Unlike removeRole, exceptions are not caught and mapped to code -1.
		roleUserService.removeById(roleUserIds);
		return JsonObject.SUCCESS;
	}

	@GetMapping("/listRoleUser")
	@ApiOperation("分页查询角色用户")
	@ModelOperate(name = "分页查询角色用户")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "roleId",value = "角色id",paramType = "query"),
			@ApiImplicitParam(name = "userName",value = "姓名",paramType = "query"),
			@ApiImplicitParam(name = "userType",value = "用户类型",paramType = "query"),
			@ApiImplicitParam(name = "accountName",value = "账号",paramType = "query"),
			@ApiImplicitParam(name = "accountState",value = "账号状态",paramType = "query")
	})
	public JsonObject listRoleUser(@ApiIgnore RoleUserQuery query, Page page){
		// The query object is bound from the parameters documented above, and paging works the
		// same way as in listRole.
		return new JsonPageObject(page, roleUserService.listRoleUser(query, page));
	}
	
	@GetMapping("/getUserRoleIds")
    @ApiOperation("查询用户所属管理范围内的角色")
	@ModelOperate(name = "查询用户所属管理范围内的角色")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "userId",value = "用户主键",paramType = "query"),
        @ApiImplicitParam(name = "orgId",value = "机构主键",paramType = "query")
    })
    public JsonObject getUserRoleIds(@RequestParam("userId") String userId,@RequestParam("orgId") String orgId) {
        
        // Both parameters are required by @RequestParam even though the Swagger entries do not
        // mark them required. The service's list is returned unchanged inside the JsonObject.
        List<RoleUser> userRoles = roleUserService.getUserRoles(userId, orgId);
        
        return new JsonObject(userRoles);
    }
	
	 @PostMapping("/saveRoleUserAndScope")
	 @ApiOperation("添加用户角色和管理范围")
	 @ApiImplicitParams({
         @ApiImplicitParam(name = "roleIds",value = "角色主键",paramType = "query",allowMultiple=true),
         @ApiImplicitParam(name = "userIds",value = "用户主键",paramType = "query",allowMultiple=true),
         @ApiImplicitParam(name = "orgIds",value = "机构主键",paramType = "query",allowMultiple=true),
     })
     public JsonObject saveRoleUserAndScope(String [] roleIds,String [] userIds,String [] orgIds) {
		 
		 // These arrays have no @RequestParam, so Spring binds them as optional request
		 // parameters, and an absent one arrives as null. Exceptions propagate, and success always
		 // returns JsonObject.SUCCESS.
		 roleUserService.saveRoleUserScope(roleIds, userIds, orgIds);
		 
		 return JsonObject.SUCCESS;
	 }
	 
	
	
}
