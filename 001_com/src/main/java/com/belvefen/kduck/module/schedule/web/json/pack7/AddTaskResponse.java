package com.belvefen.kduck.module.schedule.web.json.pack7;

/**
 * 新增任务
 */

public class AddTaskResponse {
}
