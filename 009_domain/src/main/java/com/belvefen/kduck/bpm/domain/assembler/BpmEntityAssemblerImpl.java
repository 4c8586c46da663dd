/*
 * Converts Flowable tasks into BpmTask. Both methods copy id, name, assignee and create time. Only
 * the historic variant also fills end time and duration, which a running Task does not expose.
 * Variable maps are copied into new HashMaps when present, so adding or removing entries on the
 * entity does not touch the engine object's maps.
 */
package com.belvefen.kduck.bpm.domain.assembler;

import com.belvefen.kduck.bpm.domain.entity.BpmTask;

import java.util.HashMap;
import java.util.Map;

import org.flowable.task.api.Task;
import org.flowable.task.api.history.HistoricTaskInstance;

public class BpmEntityAssemblerImpl implements BpmEntityAssembler {

    @Override
    public BpmTask taskToBpmTask(Task task) {
        // A null task yields null, not an empty BpmTask.
        if ( task == null ) {
            return null;
        }

        BpmTask bpmTask = new BpmTask();

        bpmTask.setId( task.getId() );
        bpmTask.setName( task.getName() );
        bpmTask.setAssignee( task.getAssignee() );
        bpmTask.setCreateTime( task.getCreateTime() );
        // A null map is skipped, leaving the entity field unset. The copy is shallow, so the
        // variable values themselves are still shared with the engine object.
        Map<String, Object> map = task.getTaskLocalVariables();
        if ( map != null ) {
            bpmTask.setTaskLocalVariables( new HashMap<String, Object>( map ) );
        }
        Map<String, Object> map1 = task.getProcessVariables();
        if ( map1 != null ) {
            bpmTask.setProcessVariables( new HashMap<String, Object>( map1 ) );
        }

        return bpmTask;
    }

    @Override
    public BpmTask historicTaskToBpmTask(HistoricTaskInstance historicTaskInstance) {
        if ( historicTaskInstance == null ) {
            return null;
        }

        BpmTask bpmTask = new BpmTask();

        bpmTask.setId( historicTaskInstance.getId() );
        bpmTask.setName( historicTaskInstance.getName() );
        bpmTask.setAssignee( historicTaskInstance.getAssignee() );
        bpmTask.setCreateTime( historicTaskInstance.getCreateTime() );
        // For a historic task that has not ended, end time and duration may be null, and they are
        // passed through as they are.
        bpmTask.setEndTime( historicTaskInstance.getEndTime() );
        bpmTask.setDurationInMillis( historicTaskInstance.getDurationInMillis() );
        Map<String, Object> map = historicTaskInstance.getTaskLocalVariables();
        if ( map != null ) {
            bpmTask.setTaskLocalVariables( new HashMap<String, Object>( map ) );
        }
        Map<String, Object> map1 = historicTaskInstance.getProcessVariables();
        if ( map1 != null ) {
            bpmTask.setProcessVariables( new HashMap<String, Object>( map1 ) );
        }

        return bpmTask;
    }
}
