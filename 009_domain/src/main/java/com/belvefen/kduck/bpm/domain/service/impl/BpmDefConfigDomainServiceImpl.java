/*
 * Loads a process definition configuration by its code and attaches its events. The config row is
 * read by key and mapped to the domain entity; when it exists, a second query selects the event
 * rows with the same config code in ascending ORDER_NUM, and each is mapped and set as the
 * config's event list.
 */
package com.belvefen.kduck.bpm.domain.service.impl;

import com.belvefen.kduck.bpm.domain.assembler.BpmDefAssembler;
import com.belvefen.kduck.bpm.domain.dao.constant.TableConstants;
import com.belvefen.kduck.bpm.domain.dao.po.BpmProcDefConfigPO;
import com.belvefen.kduck.bpm.domain.dao.po.BpmProcDefEventPO;
import com.belvefen.kduck.bpm.domain.entity.BpmProcDefConfig;
import com.belvefen.kduck.bpm.domain.service.BpmDefConfigDomainService;
import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder.ConditionType;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.service.DefaultService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class BpmDefConfigDomainServiceImpl extends DefaultService implements BpmDefConfigDomainService {

    @Override
    public BpmProcDefConfig getProcDefConfig(String procDefConfigCode) {
        // The code serves as the key of the config table.
        BpmProcDefConfigPO configPO = super.getForBean(TableConstants.BPM_PROC_DEF_CONFIG, procDefConfigCode, BpmProcDefConfigPO::new);
        // A missing config returns null before the events query runs.
        if (configPO == null) {
            return null;
        }
        BpmProcDefConfig config = BpmDefAssembler.INSTANCE.poToDefConfig(configPO);

        //流程事件，按优先级排序
        SelectBuilder selectBuilder = new SelectBuilder(super.getEntityDef(TableConstants.BPM_PROC_DEF_EVENT),
                ParamMap.create(BpmProcDefEventPO.PROC_DEF_CONFIG_CODE, procDefConfigCode).toMap());
        // The condition binds the column to the parameter named by PROC_DEF_CONFIG_CODE, whose
        // value comes from the map given to the builder.
        selectBuilder.where("PROC_DEF_CONFIG_CODE", ConditionType.EQUALS, BpmProcDefEventPO.PROC_DEF_CONFIG_CODE)
                .orderBy().asc("ORDER_NUM");
        QuerySupport query = selectBuilder.build();
        List<BpmProcDefEventPO> eventPOs = super.listForBean(query, BpmProcDefEventPO::new);
        // The mapped events keep the query's ORDER_NUM order.
        config.setEvents(eventPOs.stream().map(BpmDefAssembler.INSTANCE::poToDefEvent).collect(Collectors.toList()));
        return config;
    }
}
