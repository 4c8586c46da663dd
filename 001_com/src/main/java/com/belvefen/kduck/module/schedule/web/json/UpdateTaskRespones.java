package com.belvefen.kduck.module.schedule.web.json;

/**
 * 编辑任务
 */
public class UpdateTaskRespones {
}
