/*
 * Builds the paged module listing for BizModuleServiceImpl.listBoModules from the module table
 * alone, matching moduleCode exactly and moduleName by containment.
 */
package com.belvefen.kduck.module.bizmodule.query;

import com.belvefen.kduck.dao.definition.BeanDefDepository;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.query.QueryCreator;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.module.bizmodule.service.BizModuleService;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class BizModuleQuery implements QueryCreator {

    @Override
    public QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository depository) {
        BeanEntityDef entityDef = depository.getEntityDef(BizModuleService.TABLE_BIZ_MODULE);

        // The builder gets the entity definition directly because no join or alias is needed here.
        // The parameter keys moduleCode and moduleName are the ones set in listBoModules.
        SelectBuilder builder = new SelectBuilder(entityDef, paramMap);

        builder.where()
                .and("module_code", ConditionBuilder.ConditionType.EQUALS, "moduleCode")
                .and("module_name", ConditionBuilder.ConditionType.CONTAINS, "moduleName");
        return builder.build();
    }
}
