/*
 * Receives Flowable engine events and forwards process start, completion and cancellation, and
 * task creation, completion and assignment, to the custom listeners configured for that event
 * type. onEvent builds a CustomListenerParam from the entity. customNotify looks up the process
 * definition configuration by the code carried in the variables and filters its events by type.
 * parseListener resolves each configured listener name to an instance. Events of other types, or
 * without a configuration code among their variables, notify nobody.
 */
package com.belvefen.kduck.bpm.application.common.listener;

import com.belvefen.kduck.bpm.application.common.cache.BpmCacheHelper;
import com.belvefen.kduck.bpm.application.common.listener.custom.CustomListenerNotify;
import com.belvefen.kduck.bpm.application.common.listener.custom.CustomListenerParam;
import com.belvefen.kduck.bpm.application.common.listener.custom.impl.NotFundCustomListenerNotify;
import com.belvefen.kduck.bpm.core.listener.BpmEventListener;
import com.belvefen.kduck.bpm.domain.entity.BpmProcDefConfig;
import com.belvefen.kduck.bpm.domain.entity.BpmProcDefEvent;
import com.belvefen.kduck.utils.SpringBeanUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.flowable.common.engine.api.delegate.event.AbstractFlowableEventListener;
import org.flowable.common.engine.api.delegate.event.FlowableEngineEventType;
import org.flowable.common.engine.api.delegate.event.FlowableEntityEvent;
import org.flowable.common.engine.api.delegate.event.FlowableEvent;
import org.flowable.engine.RuntimeService;
import org.flowable.engine.delegate.event.FlowableProcessStartedEvent;
import org.flowable.engine.impl.persistence.entity.ExecutionEntity;
import org.flowable.task.api.Task;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class BpmEntityEventListener extends AbstractFlowableEventListener implements BpmEventListener {

    private static final Logger log = LoggerFactory.getLogger(BpmEntityEventListener.class);

    private final RuntimeService runtimeService;

    private final BpmCacheHelper bpmCacheHelper;

    /**
     * Both dependencies are injected as lazy proxies, so the real beans are resolved on first use
     * rather than when this listener is constructed.
     */
    public BpmEntityEventListener(@Lazy RuntimeService runtimeService, @Lazy BpmCacheHelper bpmCacheHelper) {
        this.runtimeService = runtimeService;
        this.bpmCacheHelper = bpmCacheHelper;
    }

    @Override
    public final void onEvent(FlowableEvent event) {
        if (isValidEvent(event)) {
            FlowableEngineEventType eventType = (FlowableEngineEventType)event.getType();
            FlowableEntityEvent entityEvent = (FlowableEntityEvent)event;
            Object entity = entityEvent.getEntity();
            // Stays null for any event type the switch does not handle, which makes customNotify
            // return without doing anything.
            CustomListenerParam listenerParam = null;
            switch (eventType) {
                case PROCESS_STARTED:
                    ExecutionEntity processInstance = (ExecutionEntity) entity;
                    FlowableProcessStartedEvent processStartedEvent = (FlowableProcessStartedEvent) entityEvent;
                    listenerParam = new CustomListenerParam().valueOf(eventType,processInstance.getProcessInstanceId(), processInstance.getVariables());
                    break;
                case PROCESS_COMPLETED:
                case PROCESS_CANCELLED:
                    ExecutionEntity processInstance2 = (ExecutionEntity) entity;
                    listenerParam = new CustomListenerParam().valueOf(eventType,processInstance2.getProcessInstanceId(), processInstance2.getVariables());
                    break;
                case TASK_CREATED:
                case TASK_COMPLETED:
                case TASK_ASSIGNED:
                    Task task = (Task) entity;
                    // Task events read their variables through the runtime service by the task's
                    // execution id; valueOf later strips the system keys from this map.
                    Map<String, Object> taskVariables = runtimeService.getVariables(task.getExecutionId());
                    listenerParam = new CustomListenerParam().valueOf(eventType,task,taskVariables);
                    break;

            }
            customNotify(eventType,listenerParam);
        }
    }

    @Override
    public boolean isFailOnException() {
        // Returning true makes Flowable rethrow an exception from this listener, including one
        // thrown by a custom listener, so the engine operation that fired the event fails rather
        // than only logging it.
        return true;
    }

    protected boolean isValidEvent(FlowableEvent event) {
        boolean valid = false;
        if (event instanceof FlowableEntityEvent &&
                event.getType() instanceof FlowableEngineEventType) {
            valid = true;
        }
        return valid;
    }

    private void customNotify(FlowableEngineEventType eventType, CustomListenerParam listenerParam){
        // Without a parameter or a configuration code there is nothing to look up, so no listener
        // is notified.
        if(listenerParam == null || StringUtils.isEmpty(listenerParam.getProcessDefConfigCode())){
            return;
        }
        log.info("监听参数: {}",listenerParam);

        BpmProcDefConfig procDefConfig = bpmCacheHelper.getProcDefConfig(listenerParam.getProcessDefConfigCode());
        List<BpmProcDefEvent> events = procDefConfig.getEvents();
        if(CollectionUtils.isEmpty(events)){
            return;
        }
        // An entry matches when it names a listener and its type equals the engine event type's
        // string form ignoring case, e.g. a stored "task_created" matches TASK_CREATED; every
        // match receives the same parameter object, in list order.
        events.stream()
                .filter(event -> StringUtils.isNotEmpty(event.getEventListener()) && event.getEventType().equalsIgnoreCase(eventType.toString()))
                .forEach(event -> {
                    CustomListenerNotify eventListener = parseListener(event.getEventListener());
                    eventListener.listenerNotify(listenerParam);
                });
    }

    /**
     * Tries the name as a Spring bean name first, then as a class name instantiated through its
     * no-argument constructor. Failures at each step, including a bean of the wrong type, are
     * swallowed so the next step runs. If both fail, the name is logged and a
     * NotFundCustomListenerNotify is returned, so the caller never gets null.
     */
    private CustomListenerNotify parseListener(String eventListener){
        CustomListenerNotify listener = null;
        try {
            listener = (CustomListenerNotify)SpringBeanUtils.getBean(eventListener);
        }catch (Exception ignore){
        }
        if(listener == null){
            try {
                listener = (CustomListenerNotify)Class.forName(eventListener).newInstance();
            }catch (Exception ignore){
            }
        }
        if(listener == null){
            listener = new NotFundCustomListenerNotify();
            log.error(String.format("监听器[%s]不存在",eventListener));
        }
        return listener;
    }
}
