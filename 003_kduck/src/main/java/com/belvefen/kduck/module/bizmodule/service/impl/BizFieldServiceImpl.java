/*
 * Implements field management on the field table through DefaultService. Inserts and updates are
 * guarded by a per-module label check, and the class also covers deletes, single lookups,
 * listings, ordering within a module and bulk enable or disable. addField relies on updateOrder to
 * place a new field at position 0 of its module. existInModuleIds lets BizModuleServiceImpl refuse
 * to delete modules that still own fields. Rows come back as ValueMap and ValueMapList and are
 * converted into BizField.
 */
package com.belvefen.kduck.module.bizmodule.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.dao.sqlbuilder.UpdateBuilder;
import com.belvefen.kduck.dao.sqlbuilder.template.update.UpdateFragmentTemplate;
import com.belvefen.kduck.dao.sqlbuilder.template.update.impl.FieldIncrease;
import com.belvefen.kduck.module.bizmodule.query.BizFieldQuery;
import com.belvefen.kduck.module.bizmodule.service.BizField;
import com.belvefen.kduck.module.bizmodule.service.BizFieldService;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BizFieldServiceImpl extends DefaultService implements BizFieldService {

    @Override
    @Transactional
    public int addField(BizField field) {
        //判断字段名称是否重复
        if(existLabel(field.getModuleId(),null,field.getLabel())){
            return EXIST_NAME;
        }
        // New fields always start enabled, whatever value the caller set.
        field.setEnabled(ENABLED);
        super.add(TABLE_BIZ_FILED, field);
        // Runs after the insert and inside the same transaction, so the new row and the reordering
        // are committed or rolled back together. Order 0 puts the new field at the front of its
        // module.
        updateOrder(field.getModuleId(),field.getFieldId(),0);
        return SUCCESS;
    }

    @Override
    public int updateField(BizField field) {
        //判断字段名称是否重复
        if(existLabel(field.getModuleId(),field.getFieldId(),field.getLabel())){
            return EXIST_NAME;
        }
        super.update(TABLE_BIZ_FILED,field);
        return SUCCESS;
    }

    @Override
    public void deleteField(String[] fieldIds) {
        super.delete(TABLE_BIZ_FILED,fieldIds);
    }

    @Override
    public BizField getField(String fieldId) {
        ValueMap valueMap = super.get(TABLE_BIZ_FILED, fieldId);
        BizField bizField = valueMap.convert(BizField::new);
        return bizField;
    }

    @Override
    public List<BizField> listFields(String[] moduleCodes, String moduleId, Integer enabled) {
        // Keys must match the condition parameter names in BizFieldQuery: moduleId, enabled and
        // moduleCodes.
        Map<String, Object> paramMap = ParamMap.create("moduleId",moduleId)
                                                .set("enabled",enabled)
                                                .set("moduleCodes",moduleCodes)
                                                .toMap();
        ValueMapList valueMapList = super.list(super.getQuery(BizFieldQuery.class, paramMap));
        List<BizField> bizFields = valueMapList.convertList(BizField::new);

        return bizFields;
    }

    @Override
    @Transactional
    public void updateOrder(String moduleId,String fieldId,Integer order) {

        // order serves both as the threshold for shifting the other fields and as the final
        // position of this field; moduleId limits the shift to one module.
        Map<String, Object> valueMap = ParamMap.create("moduleId", moduleId)
                .set("order", order).toMap();

        BeanEntityDef entityDef = super.getEntityDef(TABLE_BIZ_FILED);
        // The FieldIncrease fragment on orderNum raises the position of every field matched by the
        // where below, which makes room at order.
        UpdateBuilder updateBuiler = new UpdateBuilder(entityDef,valueMap,new UpdateFragmentTemplate[]{
                new FieldIncrease("orderNum")
        });

        updateBuiler.where("module_id", ConditionBuilder.ConditionType.EQUALS, "moduleId")
                .and("order_num", ConditionBuilder.ConditionType.GREATER_OR_EQUALS,"order");
        // The shift runs before this field's own position is written. If this field was matched by
        // the shift, the next update overwrites its value with order, so the order of these two
        // updates matters.
        super.executeUpdate(updateBuiler.build());

        Map<String, Object> updateMap = ParamMap.create("fieldId", fieldId)
                .set("orderNum", order).toMap();
        // Updates the row found by the fieldId attribute and changes only orderNum.
        super.update(TABLE_BIZ_FILED,"fieldId", updateMap);
    }

    @Override
    public boolean existLabel(String moduleId, String fieldId, String label) {
        BeanEntityDef entityDef = super.getEntityDef(TABLE_BIZ_FILED);
        Map<String, Object> paramMap = ParamMap.create("moduleId", moduleId)
                .set("label", label).set("fieldId", fieldId).toMap();
        SelectBuilder builder = new SelectBuilder(entityDef,paramMap);
        // Matches rows in the same module with the same label but a different field id, so labels
        // must be unique within a module and may repeat across modules.
        builder.where("module_id", ConditionBuilder.ConditionType.EQUALS, "moduleId")
                .and("label", ConditionBuilder.ConditionType.EQUALS, "label")
                .and("field_id", ConditionBuilder.ConditionType.NOT_EQUALS, "fieldId");
        boolean exist = super.exist(builder.build());
        return exist;
    }

    @Override
    public boolean existInModuleIds(String[] moduleIds) {
        BeanEntityDef entityDef = super.getEntityDef(TABLE_BIZ_FILED);
        Map<String, Object> paramMap = ParamMap.create("moduleIds", moduleIds).toMap();
        SelectBuilder builder = new SelectBuilder(entityDef,paramMap);
        // Returns true as soon as any field belongs to any of the given modules.
        builder.where("module_id", ConditionBuilder.ConditionType.IN, "moduleIds");
        return super.exist(builder.build());
    }

    @Override
    public void enabled(String[] fieldIds) {
        updateEnabled(fieldIds,ENABLED);
    }

    @Override
    public void disabled(String[] fieldIds) {
        updateEnabled(fieldIds,DISABLED);
    }

    private void updateEnabled(String[] fieldIds,int enabled){

        // Null or empty input returns without building an update, so no statement with an empty IN
        // list is run.
        if(fieldIds == null || fieldIds.length == 0){
            return;
        }
        BeanEntityDef entityDef = super.getEntityDef(TABLE_BIZ_FILED);
        // enabled is the new value written to every field whose id is in fieldIds.
        Map<String, Object> paramMap = ParamMap.create("enabled",enabled)
                .set("fieldIds", fieldIds).toMap();

        UpdateBuilder updateBuilder = new UpdateBuilder(entityDef,paramMap);
        updateBuilder.where("field_id", ConditionBuilder.ConditionType.IN, "fieldIds");
        super.executeUpdate(updateBuilder.build());

    }
}
