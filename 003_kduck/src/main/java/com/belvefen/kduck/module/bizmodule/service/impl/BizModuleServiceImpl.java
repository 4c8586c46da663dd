/*
 * Implements module management on the module table through DefaultService. Adds and renames are
 * guarded by code and name uniqueness checks, deletes are guarded by the field service, and
 * listings are paged through BizModuleQuery. The mutating methods report conflicts as status codes
 * from BizModuleService rather than throwing.
 */
package com.belvefen.kduck.module.bizmodule.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.module.bizmodule.query.BizModuleQuery;
import com.belvefen.kduck.module.bizmodule.service.BizFieldService;
import com.belvefen.kduck.module.bizmodule.service.BizModule;
import com.belvefen.kduck.module.bizmodule.service.BizModuleService;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMapList;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BizModuleServiceImpl extends DefaultService implements BizModuleService {

    /**
     * Used by deleteBoModule to check whether any of the target modules still own fields.
     */
    @Autowired
    private BizFieldService fieldService;

    @Override
    public int addBoModule(String code, String name) {
        //判断模块编码是否重复
        if(existCode(null,code)){
            return EXIST_CODE;
        }
        //判断模块名称是否重复
        if(existName(null,name)){
            return EXIST_NAME;
        }
        BizModule bizModule = new BizModule();
        bizModule.setModuleCode(code);
        bizModule.setModuleName(name);
        super.add(TABLE_BIZ_MODULE,bizModule);

        return SUCCESS;
    }

    @Override
    public int updateBoModule(String moduleId, String moduleName) {
        //判断模块名称是否重复
         if(existName(moduleId, moduleName)){
            return EXIST_NAME;
        }
        Map<String,Object> map = ParamMap.create("moduleId",moduleId)
                                    .set("moduleName",moduleName)
                                    .toMap();
        super.update(TABLE_BIZ_MODULE,map);
        return SUCCESS;
    }

    @Override
    public int deleteBoModule(String[] moduleIds) {
        //判断业务模块是否存在字段，若存在则不允许删除
        boolean exist = fieldService.existInModuleIds(moduleIds);
        // The check covers the whole batch: if any one module has fields, none are deleted and
        // EXIST_FIELDS is returned.
        if(exist){
            return EXIST_FIELDS;
        }
        super.delete(TABLE_BIZ_MODULE,moduleIds);
        return SUCCESS;
    }

    @Override
    public List<BizModule> listBoModules(String code, String name, Page page) {
        Map<String,Object> paramMap = ParamMap.create().set("moduleCode", code)
                                                        .set("moduleName", name).toMap();
        // page is passed to list so that the BizModuleQuery result is paged.
        ValueMapList list = super.list(super.getQuery(BizModuleQuery.class, paramMap),page);

        List<BizModule> bizModules = list.convertList(BizModule::new);

        return bizModules;
    }

    @Override
    public boolean existCode(String id,String code) {
        BeanEntityDef entityDef = super.getEntityDef(TABLE_BIZ_MODULE);
        Map<String, Object> paramMap = ParamMap.create("code",code).set("id",id).toMap();
        SelectBuilder builder = new SelectBuilder(entityDef,paramMap);
        // Excludes the row whose id is id, so an existing module is not reported as clashing with
        // its own code.
        builder.where("module_code", ConditionBuilder.ConditionType.EQUALS, "code")
                .and("module_id", ConditionBuilder.ConditionType.NOT_EQUALS, "id");

        return super.exist(builder.build());
    }

    @Override
    public boolean existName(String id,String name) {
        BeanEntityDef entityDef = super.getEntityDef(TABLE_BIZ_MODULE);
        Map<String, Object> paramMap = ParamMap.create("name",name).set("id",id).toMap();
        SelectBuilder builder = new SelectBuilder(entityDef,paramMap);
        // Same pattern as existCode, but on module_name, so a module keeping its own name does not
        // count as a duplicate.
        builder.where("module_name", ConditionBuilder.ConditionType.EQUALS, "name")
                .and("module_id", ConditionBuilder.ConditionType.NOT_EQUALS, "id");

        return super.exist(builder.build());
    }
}
