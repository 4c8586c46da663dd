/*
 * Builds the select used by BizFieldServiceImpl.listFields. It takes every column of the field
 * table plus the moduleCode of the owning module, joined on moduleId. It filters by module id,
 * enabled flag and a set of module codes. The condition parameter names moduleId, enabled and
 * moduleCodes are the keys listFields puts into paramMap.
 */
package com.belvefen.kduck.module.bizmodule.query;

import com.belvefen.kduck.dao.definition.BeanDefDepository;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.query.QueryCreator;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.module.bizmodule.service.BizFieldService;
import com.belvefen.kduck.module.bizmodule.service.BizModuleService;
import com.belvefen.kduck.utils.BeanDefUtils;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class BizFieldQuery implements QueryCreator {

    @Override
    public QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository depository) {
        BeanEntityDef filedDef = depository.getEntityDef(BizFieldService.TABLE_BIZ_FILED);
        BeanEntityDef moduleDef = depository.getEntityDef(BizModuleService.TABLE_BIZ_MODULE);
        SelectBuilder selectBuilder = new SelectBuilder(paramMap);

        // Only moduleCode is taken from the module side, and that is what BizField.getModuleCode
        // reads on the returned rows.
        selectBuilder.bindFields("field",filedDef.getFieldList())
                .bindFields("module", BeanDefUtils.includeField(moduleDef.getFieldList(),"moduleCode"));


        selectBuilder.from("field",filedDef)
                .leftJoinOn("module",moduleDef,"moduleId");

        // The conditions refer to the aliases field and module set by the from and join calls, so
        // these prefixes must stay in step with the names bound above.
        selectBuilder.where("field.module_id", ConditionBuilder.ConditionType.EQUALS,"moduleId")
                .and("field.enabled", ConditionBuilder.ConditionType.EQUALS,"enabled")
                .and("module.module_code", ConditionBuilder.ConditionType.IN,"moduleCodes");

        return selectBuilder.build();
    }

}
