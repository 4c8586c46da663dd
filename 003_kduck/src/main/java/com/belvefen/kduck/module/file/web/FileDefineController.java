/*
 * Exposes REST endpoints under /filedefine for managing file rule definitions. Through them a
 * client lists the available storage configurations, lists definitions by state, reads one
 * definition and its history, and adds, reconfigures, makes default, enables or voids, and
 * reorders definitions. Every method passes its parameters straight to FileDefineService. Reads
 * wrap the service result in JsonObject, and writes return the shared SUCCESS object after the
 * call. The controller keeps no state beyond the injected service and the injected list of storage
 * configuration descriptors.
 */
package com.belvefen.kduck.module.file.web;

import com.belvefen.kduck.module.file.config.StorageConfigDesc;
import com.belvefen.kduck.module.file.service.FileDefine;
import com.belvefen.kduck.module.file.service.FileDefineService;
import com.belvefen.kduck.web.json.JsonObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

@RestController
@RequestMapping("/filedefine")
@Api(tags = "文件规则定义")
public class FileDefineController {

    @Autowired
    private FileDefineService fileDefineService;
    /**
     * Spring fills this with every StorageConfigDesc bean in the context.
     */
    @Autowired
    private List<StorageConfigDesc> storageConfigDescs;

    @GetMapping("/listStorageConfigs")
    @ApiOperation("获取文件规则可选配置")
    public JsonObject listStorageConfigs(){
        // The descriptor list is returned as injected, so the options offered change only when
        // such beans are added or removed.
        return new JsonObject(storageConfigDescs);
    }

    @ApiOperation("查询规则列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "state",value = "启用状态1：活动，2：作废）", dataTypeClass = Integer.class, paramType = "query", required = true)
    })
    @GetMapping("/listFileDefine")
    public JsonObject listFileDefine(@RequestParam("state") Integer state){
        // state is passed through without checks; the Swagger text documents 1 as active and 2 as
        // void.
        List<FileDefine> fileDefines = fileDefineService.listFileDefine(state);
        return new JsonObject(fileDefines);
    }

    @ApiOperation("查询规则下的历史规则")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "defineId",value = "规则定义ID", dataTypeClass = String.class, paramType = "query", required = true)
    })
    @GetMapping("/listHistory")
    public JsonObject listHistory(@RequestParam("defineId") String defineId){
        // Returns the definitions that the service records as the history of defineId.
        List<FileDefine> fileDefines = fileDefineService.listHistory(defineId);
        return new JsonObject(fileDefines);
    }

    @ApiOperation("添加规则定义")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "fileDefineName",value = "规则定义名称", dataTypeClass = String.class, paramType = "query", required = true),
            @ApiImplicitParam(name = "defineRuleClass",value = "规则定义bean", dataTypeClass = String.class, paramType = "query", required = true),
            @ApiImplicitParam(name = "matchRule",value = "过滤规则", dataTypeClass = String.class, paramType = "query", required = true),
            @ApiImplicitParam(name = "fileDefineConfig",value = "规则配置", dataTypeClass = String.class, paramType = "query", required = true)
    })
    @PostMapping("/addFileDefine")
    public JsonObject addFileDefine(@ApiIgnore FileDefine fileDefine){
        // Spring builds FileDefine from the request parameters named in the implicit params
        // (fileDefineName, defineRuleClass, matchRule, fileDefineConfig); ApiIgnore only hides the
        // object type from Swagger.
        fileDefineService.addFileDefine(fileDefine);
        return JsonObject.SUCCESS;
    }
    @ApiOperation("更新配置")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "defineId",value = "规则定义ID", dataTypeClass = String.class, paramType = "query", required = true),
            @ApiImplicitParam(name = "config",value = "规则配置", dataTypeClass = String.class, paramType = "query", required = true)
    })
    @PutMapping("/updateConfig")
    public JsonObject updateConfig(@RequestParam("defineId") String defineId, @RequestParam("config") String config){
        // The config string is handed over as given, with no parsing or validation here.
        fileDefineService.updateConfig(defineId, config);
        return JsonObject.SUCCESS;
    }

    @ApiOperation("设置为默认")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "defineId",value = "规则定义ID", dataTypeClass = String.class, paramType = "query", required = true)
    })
    @PutMapping("/updateDefault")
    public JsonObject updateDefault(@RequestParam("defineId") String defineId){
        // Only the id is sent; how the previous default is handled is decided inside the service.
        fileDefineService.updateDefault(defineId);
        return JsonObject.SUCCESS;
    }

    @ApiOperation("更新状态")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "defineId",value = "规则定义ID", dataTypeClass = String.class, paramType = "query", required = true),
            @ApiImplicitParam(name = "state",value = "活动状态 1：启用，2：作废", dataTypeClass = Integer.class, paramType = "query", required = true)
    })
    @PutMapping("/updateState")
    public JsonObject updateState(@RequestParam("defineId") String defineId, @RequestParam("state") Integer state){
        // state uses the same codes as in listFileDefine.
        fileDefineService.updateState(defineId,state);
        return JsonObject.SUCCESS;
    }

    @ApiOperation("获取详情")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "defineId",value = "规则定义ID", dataTypeClass = String.class, paramType = "query", required = true)
    })
    @GetMapping("/getFileDefine")
    public JsonObject getFileDefine(@RequestParam("defineId") String defineId){
        FileDefine fileDefine = fileDefineService.getFileDefine(defineId);
        return new JsonObject(fileDefine);
    }

    @ApiOperation("修改顺序")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id",value = "规则定义ID", dataTypeClass = String.class, paramType = "query", required = true),
            @ApiImplicitParam(name = "order",value = "顺序", dataTypeClass = Integer.class, paramType = "query", required = true)
    })
    @PutMapping("/updateOrder")
    public JsonObject updateOrder(@RequestParam("id") String id,@RequestParam("order") Integer order){
        // This endpoint's parameters are named id and order, not defineId as in the others, so
        // clients must send them under these names.
        fileDefineService.updateOrder(id,order);
        return JsonObject.SUCCESS;
    }
}
