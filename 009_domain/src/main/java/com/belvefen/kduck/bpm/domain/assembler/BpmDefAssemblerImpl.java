/*
 * Implements the definition mapper by copying properties. Each method returns null for a null
 * source; otherwise it builds a fresh entity and copies each field read through the PO's typed
 * getters. Nothing is validated or defaulted, so a key missing from the source map reaches the
 * entity as whatever that getter returns.
 */
package com.belvefen.kduck.bpm.domain.assembler;

import com.belvefen.kduck.bpm.domain.dao.po.BpmProcDefConfigPO;
import com.belvefen.kduck.bpm.domain.dao.po.BpmProcDefEventPO;
import com.belvefen.kduck.bpm.domain.entity.BpmProcDefConfig;
import com.belvefen.kduck.bpm.domain.entity.BpmProcDefEvent;

public class BpmDefAssemblerImpl implements BpmDefAssembler {

    @Override
    public BpmProcDefConfig poToDefConfig(BpmProcDefConfigPO po) {
        // A null PO yields a null entity rather than an empty one, so callers must null-check the
        // result.
        if ( po == null ) {
            return null;
        }

        BpmProcDefConfig bpmProcDefConfig = new BpmProcDefConfig();

        bpmProcDefConfig.setProcDefConfigCode( po.getProcDefConfigCode() );
        bpmProcDefConfig.setProcessName( po.getProcessName() );
        bpmProcDefConfig.setProcDefKey( po.getProcDefKey() );
        bpmProcDefConfig.setHandlerType( po.getHandlerType() );
        bpmProcDefConfig.setProcessTitle( po.getProcessTitle() );
        bpmProcDefConfig.setAutoCompleteFirstTask( po.getAutoCompleteFirstTask() );
        bpmProcDefConfig.setSmartCompleteTask( po.getSmartCompleteTask() );
        bpmProcDefConfig.setProcessDefConfigState( po.getProcessDefConfigState() );

        return bpmProcDefConfig;
    }

    @Override
    public BpmProcDefEvent poToDefEvent(BpmProcDefEventPO po) {
        if ( po == null ) {
            return null;
        }

        BpmProcDefEvent bpmProcDefEvent = new BpmProcDefEvent();

        bpmProcDefEvent.setEventId( po.getEventId() );
        bpmProcDefEvent.setEventName( po.getEventName() );
        bpmProcDefEvent.setSync( po.getSync() );
        bpmProcDefEvent.setEventType( po.getEventType() );
        bpmProcDefEvent.setEventListener( po.getEventListener() );
        // The listener and script strings are copied as they are; nothing here parses or checks
        // them.
        bpmProcDefEvent.setEventScripts( po.getEventScripts() );
        bpmProcDefEvent.setOrderNum( po.getOrderNum() );
        bpmProcDefEvent.setEventDesc( po.getEventDesc() );
        // Copying the config code keeps the event tied to its definition config. The event PO
        // stores this code under the same key string that the config PO uses for its own code.
        bpmProcDefEvent.setProcDefConfigCode( po.getProcDefConfigCode() );

        return bpmProcDefEvent;
    }
}
