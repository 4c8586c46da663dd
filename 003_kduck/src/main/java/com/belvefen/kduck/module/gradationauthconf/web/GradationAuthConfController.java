/*
 * Exposes the graded-authorization setting over HTTP with one read endpoint and one update
 * endpoint. Both take the config code as a query parameter and go through the setting service. The
 * read endpoint turns the stored record into a small map of strings. The update endpoint parses
 * the switch text into an integer before calling the service.
 */
package com.belvefen.kduck.module.gradationauthconf.web;

import com.belvefen.kduck.module.gradationauthconf.service.GradationAuthConf;
import com.belvefen.kduck.module.gradationauthconf.service.GradationAuthConfService;
import com.belvefen.kduck.web.annotation.ModelOperate;
import com.belvefen.kduck.web.annotation.ModelResource;
import com.belvefen.kduck.web.json.JsonObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/gradationauthconf")
@Api(tags ="分级授权配置")
@ModelResource(value = "分级授权配置")
public class GradationAuthConfController {

    @Autowired
    private GradationAuthConfService gradationAuthConfService;


    @GetMapping("/getGradationAuthConf")
    @ApiOperation("查看分级授权配置")
    @ModelOperate(name = "查看分级授权配置")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "configCode", value = "配置code，是否开放党组织管理员分级授权功能配置code: CONFIG_CODE_ASP0112", paramType = "query")
    })
    public JsonObject getGradationAuthConf(@RequestParam(value = "configCode", required = true) String configCode){
        // Both values go back as strings, so the switch is turned to text below.
        Map<String,String> result =new HashMap<>();
        GradationAuthConf gradationAuthConf =gradationAuthConfService.getGradationAuthConf(configCode);
        // A code with no stored row is treated as an uninitialized setting, and the request fails
        // with an exception instead of returning empty data.
        if(null==gradationAuthConf){
            throw new RuntimeException("未初始化配置，请先联系系统管理员初始化配置");
        }
        result.put("configCode",gradationAuthConf.getConfigCode());
        // Converts the integer switch to text, so a stored 1 is returned as "1".
        result.put("configSwitch",gradationAuthConf.getConfigSwitch().toString());
        return new JsonObject(result);
    }


    @PutMapping("/updateGradationAuthConf")
    @ApiOperation("修改分级授权配置")
    @ModelOperate(name = "修改分级授权配置")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "configCode", value = "配置code，是否开放党组织管理员分级授权功能配置code: CONFIG_CODE_ASP0112", paramType = "query"),
            @ApiImplicitParam(name = "configSwitch", value = "开关 开：1，关：0", paramType = "query")
    })
    public JsonObject updateGradationAuthConf(@RequestParam(value = "configCode", required = true) String configCode,
                                              @RequestParam(value = "configSwitch", required = true) String configSwitch){
        // configSwitch arrives as text and is parsed here. "1" becomes 1, while text such as "on"
        // makes Integer.valueOf throw NumberFormatException before the service runs. Any integer
        // is passed on, not only 0 or 1.
        gradationAuthConfService.updateGradationAuthConf(configCode,Integer.valueOf(configSwitch));
        // Returns true once the service call completes without throwing.
        return new JsonObject(true);
    }


}
