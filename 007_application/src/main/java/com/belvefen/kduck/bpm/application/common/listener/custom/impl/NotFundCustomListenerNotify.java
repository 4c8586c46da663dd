/*
 * Fallback notifier that only logs the parameter at warn level and does nothing else.
 */
package com.belvefen.kduck.bpm.application.common.listener.custom.impl;

import com.belvefen.kduck.bpm.application.common.listener.custom.CustomListenerNotify;
import com.belvefen.kduck.bpm.application.common.listener.custom.CustomListenerParam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 未找到配置的监听器时使用，仅记录日志
 */
public class NotFundCustomListenerNotify implements CustomListenerNotify {
    private static final Logger log = LoggerFactory.getLogger(NotFundCustomListenerNotify.class);

    @Override
    public void listenerNotify(CustomListenerParam listenerParam) {
        // The method neither throws nor notifies anyone, so a missing listener shows up only in
        // the log.
        log.warn("未找到自定义监听器, 忽略通知: {}", listenerParam);
    }
}
