/*
 * Exposes the active secret-level setting over HTTP under /secretlevelconf. A GET reads it and a
 * PUT switches it, and both delegate to SecretLevelConfService. Results are wrapped in JsonObject,
 * and the read returns a two-key map of configCode and secretLevel.
 */
package com.belvefen.kduck.module.secretlevelconf.web;

import com.belvefen.kduck.module.secretlevelconf.service.SecretLevelConf;
import com.belvefen.kduck.module.secretlevelconf.service.SecretLevelConfService;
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
@RequestMapping(value = "/secretlevelconf")
@Api(tags = "系统密级管理")
@ModelResource("系统密级管理")
public class SecretLevelConfController {

    /**
     * The only collaborator; both endpoints go through it and hold no state of their own.
     */
    @Autowired
    private SecretLevelConfService secretLevelConfService;

    /**
     * 获取当前密级管理设置
     *
     * @return
     */
    @GetMapping(value = "/getSecretLevelConf")
    @ApiOperation(value = "查看当前密级管理设置")
    @ModelOperate(name = "查看当前密级管理设置")
    @ApiImplicitParams({
    })
    public JsonObject getSecretLevelConf() {
        Map<String,String> result = new HashMap<>();
        // Looks up the row whose active flag equals "1", the string form of ACTIVE_YES.
        SecretLevelConf secretLevelConf = secretLevelConfService.getSecretLevelConf(SecretLevelConf.ACTIVE_YES.toString());
        // With no active row the response still has both keys: configCode defaults to "not_secret"
        // and secretLevel is null. For example, a table with no active row yields {configCode:
        // not_secret, secretLevel: null}.
        if (secretLevelConf == null) {
           result.put("configCode","not_secret");
           result.put("secretLevel",null);
            return new JsonObject(result);
        }
        result.put("configCode",secretLevelConf.getConfigCode());
        result.put("secretLevel",secretLevelConf.getSecretLevel());

        return new JsonObject(result);
    }


    /**
     * 修改密级管理设置
     *
     * @param configCode
     * @return
     */
    @PutMapping(value = "/updateSecretLevelConf")
    @ApiOperation(value = "修改密级管理设置")
    @ModelOperate(name = "修改密级管理设置")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "configCode", value = "配置code，非涉密系统：not_secret，涉密系统:secret", paramType = "query", allowMultiple = true),
            @ApiImplicitParam(name = "secretLevel", value = "密级等级 秘密：2，内部：1", paramType = "query", allowMultiple = true),
    })
    public JsonObject updateSecretLevelConf(@RequestParam(value = "configCode", required = true) String configCode,
                                         @RequestParam(value = "secretLevel",required = false) String secretLevel
    ) {

        // configCode is required and selects which row becomes active. secretLevel is optional, so
        // it can reach the service as null and is set on the new bean as given.
        secretLevelConfService.updateSecretLevelConfActive(configCode,secretLevel);

        // Reached only when the service returns normally; an exception from the transactional
        // update propagates instead of producing this true result.
        return new JsonObject(true);
    }


}
