package com.belvefen.kduck.module.schedule.web.json;

/**
 * 修改任务状态
 */

public class UpdateTaskStatusRespones {
}
