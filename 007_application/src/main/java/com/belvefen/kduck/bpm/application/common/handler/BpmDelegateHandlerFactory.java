/*
 * Spring component that holds the BpmDelegateHandler beans and picks one for a process config code
 * and execution. The static entry point fetches the factory bean from the application context, so
 * callers that have no injection can still reach it.
 */
package com.belvefen.kduck.bpm.application.common.handler;

import com.belvefen.kduck.utils.SpringBeanUtils;

import java.util.List;
import java.util.Optional;

import org.flowable.engine.delegate.DelegateExecution;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 自定义调用的delegate类工厂
 */
@Component
public class BpmDelegateHandlerFactory {

    private final List<BpmDelegateHandler> handlers;

    public static BpmDelegateHandler getDelegateHandler(String procDefConfigCode, DelegateExecution execution) {
        // Requires the Spring context to be running; the bean lookup is repeated on every call.
        BpmDelegateHandlerFactory bpmDelegateHandlerFactory = (BpmDelegateHandlerFactory) SpringBeanUtils.getBean(BpmDelegateHandlerFactory.class);
        return bpmDelegateHandlerFactory.getBpmDelegateHandler(procDefConfigCode,execution);
    }

    /**
     * With required = false the context can start without any handler beans, and the list may then
     * be null or empty; either way the lookup returns null.
     */
    public BpmDelegateHandlerFactory(@Autowired(required = false) List<BpmDelegateHandler> handlers) {
        this.handlers = handlers;
    }

    public BpmDelegateHandler getBpmDelegateHandler(String procDefConfigCode, DelegateExecution execution) {
        if (!CollectionUtils.isEmpty(this.handlers)) {
            // List order decides ties: the first handler whose supports returns true wins, and
            // later handlers are never asked.
            Optional<BpmDelegateHandler> optional = this.handlers.stream().filter(delegate -> delegate.supports(procDefConfigCode, execution)).findFirst();
            if (optional.isPresent()) {
                return optional.get();
            }
        }
        return null;
    }
}
