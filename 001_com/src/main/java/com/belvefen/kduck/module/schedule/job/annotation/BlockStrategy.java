/*
 * Lists the three blocking strategies a @PlanJob can choose for its executor.
 */
package com.belvefen.kduck.module.schedule.job.annotation;

public enum BlockStrategy {

    /**
     * 串行执行
     */
    SERIAL_EXECUTION,

    /**
     * 抛弃后续调度
     */
    DISCARD_LATER,

    /**
     * 覆盖之前的调度
     */
    COVER_EARLY
}
