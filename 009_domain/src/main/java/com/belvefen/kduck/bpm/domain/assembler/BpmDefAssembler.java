/*
 * Declares a MapStruct mapper that turns the config and event value-map POs into domain entities.
 * INSTANCE comes from Mappers.getMapper, which loads the class named after this interface with an
 * Impl suffix.
 */
package com.belvefen.kduck.bpm.domain.assembler;

import com.belvefen.kduck.bpm.domain.dao.po.BpmProcDefConfigPO;
import com.belvefen.kduck.bpm.domain.dao.po.BpmProcDefEventPO;
import com.belvefen.kduck.bpm.domain.entity.BpmProcDefConfig;
import com.belvefen.kduck.bpm.domain.entity.BpmProcDefEvent;

import org.mapstruct.Mapper;
import org.mapstruct.factory.Mappers;

@Mapper
public interface BpmDefAssembler {
    BpmDefAssembler INSTANCE = Mappers.getMapper( BpmDefAssembler.class );

    BpmProcDefConfig poToDefConfig(BpmProcDefConfigPO po);

    BpmProcDefEvent poToDefEvent(BpmProcDefEventPO po);

}
