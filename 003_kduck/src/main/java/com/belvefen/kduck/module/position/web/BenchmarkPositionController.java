/*
 * Exposes REST endpoints under /position/benchmark that bind request data and hand the work to
 * BenchmarkPositionService. OrganizationService and OrgNamePathService are used only to list
 * organizations by type. Spring binds request parameters straight into BenchmarkPosition,
 * BenchmarkPositionQuery, Page and OrganizationQuery objects, while the initialization endpoint
 * reads a JSON body. Results are wrapped in JsonObject or JsonPageObject. The add, update, delete
 * and initialization endpoints catch any Exception and return a JsonObject built from null, -1 and
 * the exception message; the other endpoints let exceptions reach the framework.
 */
package com.belvefen.kduck.module.position.web;

import com.belvefen.kduck.auth.AuthUserInfo;
import com.belvefen.kduck.auth.AuthUserThreadLocal;
import com.belvefen.kduck.module.organization.service.OrgNamePathService;
import com.belvefen.kduck.module.organization.service.Organization;
import com.belvefen.kduck.module.organization.service.OrganizationQuery;
import com.belvefen.kduck.module.organization.service.OrganizationService;
import com.belvefen.kduck.module.position.service.BenchmarkPosition;
import com.belvefen.kduck.module.position.service.BenchmarkPositionQuery;
import com.belvefen.kduck.module.position.service.BenchmarkPositionService;
import com.belvefen.kduck.module.position.service.OrganizaitonPost;
import com.belvefen.kduck.module.position.service.PositionInitParam;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.web.annotation.ModelOperate;
import com.belvefen.kduck.web.annotation.ModelResource;
import com.belvefen.kduck.web.json.JsonObject;
import com.belvefen.kduck.web.json.JsonPageObject;
import com.belvefen.kduck.web.swagger.ApiField;
import com.belvefen.kduck.web.swagger.ApiJsonRequest;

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
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

@RestController
@RequestMapping("/position/benchmark")
@Api(tags ="基准岗位管理")
@ModelResource(value="基准岗位管理")
public class BenchmarkPositionController {
		
	@Autowired
	private BenchmarkPositionService benchmarkPositionService;
	/**
	 * This service and the one below are used only by listOrganizationByType.
	 */
	@Autowired
	private OrgNamePathService orgNamePathService;
	@Autowired
	private OrganizationService organizationService;

	/**
	 * positionName, organizationType and positionManual are never read in the body; because the
	 * first two are required, Spring rejects a request that lacks either. The BenchmarkPosition
	 * argument, bound from the same request, is what gets saved.
	 */
	@PostMapping("/add")
	@ApiOperation(value = "添加基准岗位", notes="添加基准岗位，添加成功后，返回包含基准岗位ID的对象")
	@ModelOperate(name = "添加基准岗位")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "positionName",value = "基准岗位名称", paramType = "query", required = true),
			@ApiImplicitParam(name = "organizationType",value = "机构类型", paramType = "query", required = true),
			@ApiImplicitParam(name = "benchmarkPositionType",value = "基准岗位类型", paramType = "query", required = true),
			@ApiImplicitParam(name = "positionManual",value = "岗位说明书", paramType = "query"),
			@ApiImplicitParam(name = "positionManualName",value = "岗位说明书", paramType = "query")
	})
	public JsonObject addBenchmarkPosition(@RequestParam String positionName,@RequestParam String organizationType,
										   @RequestParam(required = false) String positionManual,@ApiIgnore BenchmarkPosition benchmarkPosition) throws Exception{
		try {
			// Reads the caller's info for the current thread; createUserId is set only when that
			// info carries a user, and otherwise keeps its bound value.
			AuthUserInfo authUserInfo = AuthUserThreadLocal.getAuthUserInfo();
			if (authUserInfo.getUser() != null) {
				benchmarkPosition.setCreateUserId(authUserInfo.getUser().getUserId());
			}
			benchmarkPositionService.addBenchmarkPosition(benchmarkPosition);
		}catch (Exception e){
			// Any failure, including one thrown by the service, comes back as a JsonObject built
			// from null, -1 and the message rather than as an HTTP error.
			JsonObject jsonObject  = new JsonObject(null,-1,e.getMessage());
			return jsonObject ;
		}
		// Returns the same instance that was handed to the service, so any field the service set
		// on it shows in the response.
		return new JsonObject(benchmarkPosition);
	}

	/**
	 * Only benchmarkId is a required parameter, and positionName and organizationType are
	 * optional. As in add, none of them is read directly; the bound BenchmarkPosition is passed
	 * whole to the service.
	 */
	@PutMapping("/update")
	@ApiOperation(value = "更新基准岗位")
	@ModelOperate(name = "更新基准岗位")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "benchmarkId",value = "基准岗位ID", paramType = "query", required = true),
			@ApiImplicitParam(name = "benchmarkPositionType",value = "基准岗位类型", paramType = "query", required = true),
			@ApiImplicitParam(name = "positionName",value = "基准岗位名称", paramType = "query"),
			@ApiImplicitParam(name = "organizationType",value = "机构类型", paramType = "query"),
			@ApiImplicitParam(name = "positionManual",value = "岗位说明书", paramType = "query"),
			@ApiImplicitParam(name = "positionManualName",value = "岗位说明书", paramType = "query")
	})
	public JsonObject updateBenchmarkPosition(@RequestParam String benchmarkId, String positionName,String organizationType,
											  @RequestParam(required = false) String positionManual,@ApiIgnore BenchmarkPosition benchmarkPosition) throws Exception{
		try {
			benchmarkPositionService.updateBenchmarkPosition(benchmarkPosition);
		}catch (Exception e){
			JsonObject jsonObject  = new JsonObject(null,-1,e.getMessage());
			return jsonObject ;
		}
		// SUCCESS is a static constant; no updated data is sent back.
		return JsonObject.SUCCESS;
	}

	/**
	 * Spring fills ids from repeated ids parameters or from one comma-separated value. The whole
	 * array goes to the service in a single call, and a failure there comes back as -1 with its
	 * message.
	 */
	@DeleteMapping("/delete")
	@ApiOperation(value = "删除基准岗位", notes="根据基准岗位ID数组删除基准岗位， 如果基准岗位被机构岗位引用，不能删除")
	@ModelOperate(name = "删除基准岗位")
	@ApiImplicitParams(value = {
			@ApiImplicitParam(name = "ids",value = "基准岗位ID数组",paramType = "query", allowMultiple=true)
	})
	public JsonObject deleteBenchmarkPosition(@RequestParam String[] ids) throws Exception {
		try {
			benchmarkPositionService.deleteBenchmarkPosition(ids);
		}catch (Exception e){
			JsonObject jsonObject  = new JsonObject(null,-1,e.getMessage());
			return jsonObject ;
		}
		return JsonObject.SUCCESS;
	}

	@GetMapping("/get")
	@ApiOperation(value = "根据基准岗位ID获取基准岗位")
	@ModelOperate(name = "根据基准岗位ID获取基准岗位")
	@ApiImplicitParams(value = {
			@ApiImplicitParam(name = "id",value = "基准岗位ID",paramType = "query")
	})
	public JsonObject getBenchmarkPosition(@RequestParam String id){
		// There is no try block here, so the service result is wrapped as it is and any exception
		// propagates.
		BenchmarkPosition benchmarkPosition = benchmarkPositionService.getBenchmarkPosition(id);
		return new JsonObject(benchmarkPosition);
	}

	@GetMapping("/list")
	@ApiOperation(value = "分页查询基准岗位")
	@ModelOperate(name = "分页查询基准岗位")
	@ApiImplicitParams(value = {
			@ApiImplicitParam(name = "positionName",value = "岗位名称",paramType = "query"),
			@ApiImplicitParam(name = "organizationType",value = "机构类型",paramType = "query"),
			@ApiImplicitParam(name = "benchmarkPositionType",value = "基准岗位类型",paramType = "query"),
			@ApiImplicitParam(name = "excludeOrgId",value = "排除查询机构主键",paramType = "query")
	})
	public JsonPageObject listBenchmarkPosition(@ApiIgnore Page page, @ApiIgnore BenchmarkPositionQuery benchmarkPositionQuery){
		// Filters come from BenchmarkPositionQuery and paging from Page, both bound from query
		// parameters. The Page instance the service received is passed to JsonPageObject along
		// with the list.
		List<BenchmarkPosition> list = benchmarkPositionService.listBenchmarkPosition(benchmarkPositionQuery,page);
		return new JsonPageObject( page,list);
	}


	@GetMapping("/orguser/all")
	@ApiOperation("根据基准岗位ID获取基于此基准岗位的机构和用户列表")
	@ModelOperate(name = "根据基准岗位ID获取基于此基准岗位的机构和用户列表")
	@ApiImplicitParams(value = {
			@ApiImplicitParam(name = "id",value = "基准岗位ID",paramType = "query"),
	})
	public JsonObject listOrgAndUserByBenchmarkPosition(@RequestParam String id){
		return new JsonObject(benchmarkPositionService.listOrgAndUserByBenchmarkPosition(id));
	}

	@PutMapping("/updateOrder")
	@ApiOperation("拖动更新排序")
	@ModelOperate(name = "拖动更新排序")
	@ApiImplicitParams(value = {
			@ApiImplicitParam(name = "sourceId",value = "拖动主键",paramType = "query",required = true),
			@ApiImplicitParam(name = "targetId",value = "目标主键",paramType = "query",required = true)
	})
	public JsonObject updateOrder(@RequestParam("sourceId") String sourceId,@RequestParam("targetId") String targetId){
		// Both ids are required. The service does the reordering, and its exceptions are not
		// caught here, unlike in add, update and delete.
		benchmarkPositionService.updateOrder(sourceId, targetId);
		return JsonObject.SUCCESS;
	}

	@PutMapping("/copyBenchmark")
	@ApiOperation("复制权限到其他岗位")
	@ModelOperate(name = "复制权限到其他岗位")
	@ApiImplicitParams(value = {
			@ApiImplicitParam(name = "sourceBenchmarkId",value = "源基准岗位",paramType = "query",required = true),
			@ApiImplicitParam(name = "destBenchmarkIds",value = "目标基准岗位",paramType = "query",required = true,allowMultiple = true)
	})
	public JsonObject copyBenchmark(@RequestParam("sourceBenchmarkId") String sourceBenchmarkId,@RequestParam("destBenchmarkIds") String[] destBenchmarkIds){
		// One source id and every destination id go to the service in a single call;
		// destBenchmarkIds accepts repeated or comma-separated values.
		benchmarkPositionService.copyBenchmarkPosition(sourceBenchmarkId,destBenchmarkIds);
		return JsonObject.SUCCESS;
	}

	@GetMapping("/listOrgPost")
	@ApiOperation("根据基准岗位主键查询所在组织及人员")
	@ModelOperate(name = "根据基准岗位主键查询所在组织及人员")
	@ApiImplicitParams(value={
		@ApiImplicitParam(name = "benchmarkId",value = "基准岗位ID",paramType = "query")
	})
	public JsonObject listOrgPost(@RequestParam("benchmarkId") String benchmarkId){
		List<OrganizaitonPost> organizaitonPosts = benchmarkPositionService.listOrgPost(benchmarkId);
		return new JsonObject(organizaitonPosts);
	}

	@GetMapping("/listOrganizationByType")
	@ApiOperation("根据机构类型查询机构")
	@ModelOperate(name = "根据机构类型查询机构")
	@ApiImplicitParams(value = {
			@ApiImplicitParam(name = "parentId",value = "上级主键",paramType = "query",required = true),
			@ApiImplicitParam(name = "orgName",value = "机构名称（模糊查询）",paramType = "query"),
			@ApiImplicitParam(name = "orgCode",value = "机构编码",paramType = "query"),
			@ApiImplicitParam(name = "shortName",value = "简称（模糊查询）",paramType = "query"),
			@ApiImplicitParam(name = "orgType",value = "机构类型",paramType = "query"),
			@ApiImplicitParam(name = "orgNature",value = "机构性质",paramType = "query")
	})
	public JsonObject listOrganizationByType(@RequestParam("parentId") String parentId, @ApiIgnore OrganizationQuery organizationQuery){
		// Forces drill mode on the bound query before listing under parentId, and passes null as
		// the third argument to listOrganization.
		organizationQuery.setIsDrill(true);
		List<Organization> organizations  = organizationService.listOrganization(parentId,organizationQuery,null);
		// Replaces each organization's name with the path name cached for its orgId; an
		// organization with no cache entry keeps its own orgName. The objects in the returned list
		// are changed in place before they are wrapped.
		Map<String, String> pathNameCache = orgNamePathService.getPathNameCache();
		organizations.forEach(p ->p.setOrgName(pathNameCache.getOrDefault(p.getOrgId(), p.getOrgName())));
		return new JsonObject(organizations);
	}

	/**
	 * The JSON body is read into PositionInitParam, and only its positionInits list is passed to
	 * the service; each entry holds benchmarkIds and organizationIds arrays.
	 */
	@PostMapping("/initOrganizationPosition")
	@ApiOperation("下发基准岗位")
	@ModelOperate(name = "下发基准岗位")
	@ApiJsonRequest(name = "initOrganizationPosition",value = {
			@ApiField(name = "positionInits[].benchmarkIds",paramType = "query",dataType = "String",allowMultiple = true),
			@ApiField(name = "positionInits[].organizationIds",paramType = "query",dataType = "String",allowMultiple = true)
	})
	public JsonObject initOrganizationPosition(@RequestBody PositionInitParam positionInits){
		try {
			benchmarkPositionService.initOrganizationPosition(positionInits.getPositionInits());
			// SUCCESS is returned only when the service finishes without throwing; any Exception
			// becomes a JsonObject built from null, -1 and its message.
			return JsonObject.SUCCESS;
		} catch (Exception e){
			return new JsonObject(null,-1,e.getMessage());
		}
	}
}
