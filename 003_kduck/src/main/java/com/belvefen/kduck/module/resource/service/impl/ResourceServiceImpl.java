/*
 * Reads resource data through DefaultService: every row of the query defined by ResourcQuery, and
 * operate rows selected by id and wrapped as ResourceOperate beans.
 */
package com.belvefen.kduck.module.resource.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.module.resource.dao.query.ResourcQuery;
import com.belvefen.kduck.module.resource.service.ResourceOperate;
import com.belvefen.kduck.module.resource.service.ResourceService;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.ValueMapList;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ResourceServiceImpl extends DefaultService implements ResourceService {

    @Override
    public ValueMapList listAllResource() {
        // getQuery receives no parameter map here.
        return super.list(super.getQuery(ResourcQuery.class, null));
    }

    /**
     * Operates by id; no id selects nothing.
     */
    @Override
    public List<ResourceOperate> getResourceOperate(String[] operateIds) {
        SelectBuilder builder = new SelectBuilder(super.getEntityDef("K_RESOURCE_OPERATE"), ParamMap.create("operateIds", operateIds).toMap());
        // The IN condition binds to the operateIds entry put in the parameter map above, so the
        // two names must match.
        builder.where().and("OPERATE_ID", ConditionBuilder.ConditionType.IN, "operateIds", true);
        // Each result row is turned into a ResourceOperate through its constructor.
        return super.listForBean(builder.build(), ResourceOperate::new);
    }
}
