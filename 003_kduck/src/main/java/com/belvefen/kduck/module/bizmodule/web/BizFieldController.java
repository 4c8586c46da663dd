/*
 * Exposes HTTP endpoints under /bofield for the fields of a business module: add, update, delete,
 * fetch one, list by module, reorder, check a label for duplicates, and enable or disable in bulk.
 * Each handler passes its request values straight to BizFieldService and wraps the result in a
 * JsonObject, and the controller keeps no state between requests other than the injected service.
 * Add and update get an int state back, which jsonObjectByState turns into either success or an
 * error body. The other write operations report success whenever the service call returns without
 * throwing.
 */
package com.belvefen.kduck.module.bizmodule.web;

import com.belvefen.kduck.module.bizmodule.service.BizField;
import com.belvefen.kduck.module.bizmodule.service.BizFieldService;
import com.belvefen.kduck.web.annotation.ModelOperate;
import com.belvefen.kduck.web.annotation.ModelResource;
import com.belvefen.kduck.web.json.JsonObject;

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
@RequestMapping("/bofield")
@Api(tags = "业务字段")
@ModelResource("业务字段")
public class BizFieldController {

    /**
     * Injected by Spring; every handler delegates to this one service instance, so the controller
     * holds no per-request state of its own.
     */
    @Autowired
    private BizFieldService bizFieldService;

    /**
     * Maps a service state code to a response, and only 2 is treated as an error, giving code -1
     * with the message that the display label must not repeat. Every other value, including ones
     * not named here such as 3, yields the shared SUCCESS object. For example, addField getting 2
     * back returns (null, -1, message) instead of success.
     */
    private JsonObject jsonObjectByState(int state) {
        if (state == 2) {
            return new JsonObject(null, -1, "显示名称不能重复");
        }
        return JsonObject.SUCCESS;
    }

    @ApiOperation("添加业务字段")
    @ModelOperate(name = "添加业务字段")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "label", value = "显示名称", paramType = "query", required = true),
            @ApiImplicitParam(name = "attrName", value = "属性名称", paramType = "query", required = true),
            @ApiImplicitParam(name = "searchable", value = "是否可搜索", paramType = "query"),
            @ApiImplicitParam(name = "formWidth", value = "表单属性长度", paramType = "query"),
            @ApiImplicitParam(name = "tableWidth", value = "列表属性长度", paramType = "query"),
            @ApiImplicitParam(name = "required", value = "是否必填", paramType = "query"),
            @ApiImplicitParam(name = "moduleId", value = "业务功能主键", paramType = "query", required = true)
    })
    @PostMapping("/add")
    public JsonObject addField(@ApiIgnore BizField field) {
        // Spring binds the BizField from the query parameters listed above (label, attrName,
        // moduleId and so on), and @ApiIgnore hides the object itself from the Swagger docs so
        // only those parameters show. The returned state decides between success and the
        // duplicate-label error.
        int state = bizFieldService.addField(field);
        return jsonObjectByState(state);
    }

    @ApiOperation("更新业务字段")
    @ModelOperate(name = "更新业务字段")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "fieldId", value = "业务字段主键", paramType = "query", required = true),
            @ApiImplicitParam(name = "label", value = "显示名称", paramType = "query", required = true),
            @ApiImplicitParam(name = "attrName", value = "属性名称", paramType = "query", required = true),
            @ApiImplicitParam(name = "searchable", value = "是否可搜索", paramType = "query"),
            @ApiImplicitParam(name = "formWidth", value = "表单属性长度", paramType = "query"),
            @ApiImplicitParam(name = "tableWidth", value = "列表属性长度", paramType = "query"),
            @ApiImplicitParam(name = "required", value = "是否必填", paramType = "query")
    })
    @PutMapping("/update")
    public JsonObject updateField(@ApiIgnore BizField field) {
        // Uses the same binding as addField, with fieldId added to identify the record; the state
        // goes through the same mapping, so only 2 yields an error.
        int state = bizFieldService.updateField(field);
        return jsonObjectByState(state);
    }

    @ApiOperation("删除业务字段")
    @ModelOperate(name = "删除业务字段")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "ids", value = "业务字段主键", paramType = "query",required = true,allowMultiple = true)
    })
    @DeleteMapping("/delete")
    public JsonObject deleteField(@RequestParam("ids")String[] ids) {
        // The service result is not inspected, so this answers SUCCESS whenever deleteField
        // returns normally; an exception from it propagates out of the handler instead.
        bizFieldService.deleteField(ids);
        return JsonObject.SUCCESS;
    }

    @ApiOperation("查询详情")
    @ModelOperate(name = "查询详情")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "业务字段主键", paramType = "query",required = true)
    })
    @GetMapping("/get")
    public JsonObject getField(@RequestParam String id) {
        BizField field = bizFieldService.getField(id);
        // The field is wrapped exactly as returned, so whatever getField gives back for an unknown
        // id is what the client sees in the data slot.
        return new JsonObject(field);
    }

    @ApiOperation("查询列表")
    @ModelOperate(name = "查询列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "moduleCodes", value = "模块编码", paramType = "query", allowMultiple = true),
            @ApiImplicitParam(name = "moduleId", value = "业务功能主键", paramType = "query", required = true),
            @ApiImplicitParam(name = "enabled", value = "是否可见", paramType = "query")
    })
    @GetMapping("/list")
    public JsonObject listFields(String[] moduleCodes,
                                 @RequestParam(value = "moduleId", required = true) String moduleId,
                                 @RequestParam(value = "enabled", required = false) Integer enabled) {
        // moduleCodes has no @RequestParam, so Spring binds it by name and passes null when it is
        // absent; enabled is optional too and may be null. All three reach the service unchanged.
        List<BizField> bizFields = bizFieldService.listFields(moduleCodes, moduleId, enabled);
        return new JsonObject(bizFields);
    }

    @ApiOperation("排序")
    @ModelOperate(name = "排序")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "moduleId", value = "业务功能主键", paramType = "query", required = true),
            @ApiImplicitParam(name = "fieldId", value = "业务字段主键", paramType = "query", required = true),
            @ApiImplicitParam(name = "order", value = "顺序 ", paramType = "query", required = true)
    })
    @PutMapping("/order/update")
    public JsonObject updateOrder(@RequestParam("moduleId") String moduleId,
                                  @RequestParam(value = "fieldId", required = false) String fieldId,
                                  @RequestParam("order") Integer order) {
        // fieldId is declared not required, so a request without it reaches the service with null;
        // moduleId and order must be present, or Spring rejects the request before this runs.
        bizFieldService.updateOrder(moduleId, fieldId, order);
        return JsonObject.SUCCESS;
    }

    @ApiOperation("判断名字是否重复")
    @ModelOperate(name = "判断名字是否重复")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "moduleId", value = "业务功能主键", paramType = "query", required = true),
            @ApiImplicitParam(name = "fieldId", value = "业务字段主键", paramType = "query"),
            @ApiImplicitParam(name = "label", value = "显示名称 ", paramType = "query", required = true)
    })
    @GetMapping("/existName")
    public JsonObject existName(@RequestParam("moduleId")String moduleId,
                                @RequestParam(value = "fieldId", required = false)String fieldId,
                                @RequestParam("label")String label) {
        // fieldId is optional and null when omitted. The boolean from existLabel is returned as
        // response data rather than mapped to an error, so a duplicate label still gets a normal
        // response.
        boolean existName = bizFieldService.existLabel(moduleId, fieldId, label);
        return new JsonObject(existName);
    }

    @ApiOperation("启用")
    @ModelOperate(name = "启用")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "fieldIds", value = "业务属性主键数组", paramType = "query", allowMultiple = true,required = true)
    })
    @GetMapping("/enabled/update")
    public JsonObject enabled(@RequestParam("fieldIds")String[] fieldIds){
        // Spring binds fieldIds from repeated or comma-separated values into the array; SUCCESS is
        // returned once the service call completes without throwing.
        bizFieldService.enabled(fieldIds);
        return JsonObject.SUCCESS;
    }

    @ApiOperation("作废")
    @ModelOperate(name = "作废")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "fieldIds", value = "业务属性主键数组", paramType = "query",allowMultiple = true,required = true)
    })
    @GetMapping("/disabled/update")
    public JsonObject disabled( @RequestParam("fieldIds")String[] fieldIds){
        // Mirrors enabled, calling disabled on the same kind of id array and returning SUCCESS
        // without any result from the service.
        bizFieldService.disabled(fieldIds);
        return JsonObject.SUCCESS;
    }

}
