/*
 * Adds every BpmEventListener bean to the Flowable engine's event listeners when Spring Boot
 * configures the engine.
 */
package com.belvefen.kduck.bpm.core.config;

import com.belvefen.kduck.bpm.core.listener.BpmEventListener;

import java.util.ArrayList;
import java.util.List;

import org.flowable.common.engine.api.delegate.event.FlowableEventListener;
import org.flowable.spring.SpringProcessEngineConfiguration;
import org.flowable.spring.boot.EngineConfigurationConfigurer;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 将所有 BpmEventListener Bean 注册为流程引擎的事件监听器
 */
@Configuration
public class BpmEngineConfiguration {

    @Bean
    public EngineConfigurationConfigurer<SpringProcessEngineConfiguration> bpmEventListenerConfigurer(ObjectProvider<BpmEventListener> bpmEventListeners) {
        return engineConfiguration -> {
            List<FlowableEventListener> eventListeners = new ArrayList<>();
            // Listeners already set on the engine are kept and placed first; the null check covers
            // an engine with none set.
            if (engineConfiguration.getEventListeners() != null) {
                eventListeners.addAll(engineConfiguration.getEventListeners());
            }
            // orderedStream follows the beans' @Order or Ordered ranking, and when there are no
            // such beans nothing is added.
            bpmEventListeners.orderedStream().forEach(eventListeners::add);
            engineConfiguration.setEventListeners(eventListeners);
        };
    }
}
