package com.belvefen.kduck.bpm.domain.dao.constant;

/**
 * bpm模块内使用的表
 */
public class TableConstants {

    /**
     * 流程定义配置表
     */
    public static final String BPM_PROC_DEF_CONFIG = "bpm_proc_def_config";

    /**
     * 流程定义表单表
     */
    public static final String BPM_PROC_DEF_FORM = "bpm_proc_def_form";

    /**
     * 流程定义事件表
     */
    public static final String BPM_PROC_DEF_EVENT = "bpm_proc_def_event";

}
