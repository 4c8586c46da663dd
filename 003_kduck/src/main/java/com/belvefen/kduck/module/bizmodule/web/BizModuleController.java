/*
 * Exposes HTTP endpoints under /bomodule for business modules: add, rename, delete, paged listing,
 * and checks for an existing code or name. Handlers pass request parameters to BizModuleService
 * and wrap the outcome in JSON. Add, update and delete return an int state that jsonObjectByState
 * converts into success or one of three error messages. The list and the two checks return the
 * service's data directly.
 */
package com.belvefen.kduck.module.bizmodule.web;

import com.belvefen.kduck.module.bizmodule.service.BizModule;
import com.belvefen.kduck.module.bizmodule.service.BizModuleService;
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
@RequestMapping("/bomodule")
@Api(tags = "业务功能")
@ModelResource("业务功能")
public class BizModuleController {

    @Autowired
    private BizModuleService bizModuleService;

    /**
     * Translates a service state into a response, each error giving code -1 with null data: 3
     * means the code already exists, 2 that the name already exists, and 4 that fields still exist
     * under the module. Any other value, such as 0 or 1, falls through to SUCCESS. For example,
     * deleteBoModule returning 4 yields (null, -1, fields-exist message).
     */
    private JsonObject jsonObjectByState(int state){
        if(state==3){
            return new JsonObject(null,-1,"业务功能编码已存在");
        }else if(state==2){
            return new JsonObject(null,-1,"业务功能名称已存在");
        } else if(state == 4){
            return  new JsonObject(null,-1,"业务功能下存在业务字段");
        }
        return JsonObject.SUCCESS;
    }

    @PostMapping("/add")
    @ApiOperation("添加业务功能")
    @ModelOperate(name = "添加业务功能")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "code", value = "功能编码", paramType = "query", required = true),
            @ApiImplicitParam(name = "name", value = "功能名称", paramType = "query", required = true)
    })
    public JsonObject addBoModule(@RequestParam("code")String code,@RequestParam("name")String name){
        // Spring requires both code and name, and the state from the service can map to the
        // code-exists or name-exists error.
        int state = bizModuleService.addBoModule(code, name);
        return jsonObjectByState(state);
    }

    @PutMapping("/update")
    @ApiOperation("修改业务功能")
    @ModelOperate(name = "修改业务功能")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "功能主键", paramType = "query", required = true),
            @ApiImplicitParam(name = "name", value = "功能名称", paramType = "query", required = true)
    })
    public JsonObject updateBoModule(@RequestParam("id")String id,@RequestParam("name")String name) {
        // Only the id and a new name are passed, with no code, and the state is mapped the same
        // way as for add.
        int state = bizModuleService.updateBoModule(id,name);
        return jsonObjectByState(state);
    }

    @DeleteMapping("/delete")
    @ApiOperation("删除业务功能")
    @ModelOperate(name = "删除业务功能")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "ids", value = "功能主键", paramType = "query",allowMultiple = true,required = true)
    })
    public JsonObject deleteBoModule(@RequestParam("ids")String[] ids) {
        // Unlike the field delete, this checks the service state, so a state of 4 returns an error
        // instead of success.
        int state = bizModuleService.deleteBoModule(ids);
        return jsonObjectByState(state);
    }

    @GetMapping("/list")
    @ApiOperation("查询业务功能")
    @ModelOperate(name = "查询业务功能")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "code", value = "功能编码", paramType = "query"),
            @ApiImplicitParam(name = "name", value = "功能名称", paramType = "query")
    })
    public JsonPageObject listBoModules(@RequestParam(value = "code",required = false)String code,
                                        @RequestParam(value = "name",required = false)String name,
                                        @ApiIgnore Page page) {
        // Page is bound from request parameters and hidden from Swagger. The same Page instance
        // goes to the service and then into JsonPageObject with the result list. code and name are
        // optional and null when omitted.
        List<BizModule> bizModules = bizModuleService.listBoModules(code, name, page);
        return new JsonPageObject(page,bizModules);
    }

    @GetMapping("/existCode")
    @ApiOperation("判断编码是否存在")
    @ModelOperate(name = "判断编码是否存在")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "功能主键", paramType = "query"),
            @ApiImplicitParam(name = "code", value = "功能编码", paramType = "query", required = true),
    })
    public JsonObject existCode(@RequestParam(value = "id",required = false)String id,@RequestParam("code")String code) {
        // id is optional and null when absent; the boolean is returned as data, not mapped to an
        // error.
        boolean exist = bizModuleService.existCode(id, code);
        return new JsonObject(exist);
    }

    @GetMapping("/existName")
    @ApiOperation("判断名称是否存在")
    @ModelOperate(name = "判断名称是否存在")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "功能主键", paramType = "query"),
            @ApiImplicitParam(name = "name", value = "功能名称", paramType = "query", required = true)
    })
    public JsonObject existName(@RequestParam(value = "id",required = false)String id,@RequestParam("name")String name) {
        // Has the same shape as existCode but passes the name instead of the code; id stays
        // optional.
        boolean exist = bizModuleService.existName(id, name);
        return new JsonObject(exist);
    }
}
