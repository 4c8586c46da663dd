package com.belvefen.kduck.bpm.core.listener;

import org.flowable.common.engine.api.delegate.event.FlowableEventListener;

/**
 * 流程引擎事件监听器标识，实现此接口的 Bean 会注册到流程引擎
 */
public interface BpmEventListener extends FlowableEventListener {
}
