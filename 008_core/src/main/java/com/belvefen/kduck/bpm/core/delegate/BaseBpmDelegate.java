package com.belvefen.kduck.bpm.core.delegate;

import org.flowable.engine.delegate.JavaDelegate;

/**
 * 流程 delegate 基类（由引擎按 flowable:class 创建，非 Spring Bean）
 */
public abstract class BaseBpmDelegate implements JavaDelegate {
}
