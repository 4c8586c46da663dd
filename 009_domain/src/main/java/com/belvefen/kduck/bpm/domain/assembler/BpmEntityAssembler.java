/*
 * Declares a MapStruct mapper that converts Flowable runtime tasks and historic task instances
 * into the same BpmTask entity.
 */
package com.belvefen.kduck.bpm.domain.assembler;

import com.belvefen.kduck.bpm.domain.entity.BpmTask;

import org.flowable.task.api.Task;
import org.flowable.task.api.history.HistoricTaskInstance;
import org.mapstruct.Mapper;

@Mapper
public interface BpmEntityAssembler {
    BpmTask taskToBpmTask(Task task);

    BpmTask historicTaskToBpmTask(HistoricTaskInstance historicTaskInstance);
}
