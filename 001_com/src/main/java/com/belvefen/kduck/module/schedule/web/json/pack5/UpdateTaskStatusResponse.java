package com.belvefen.kduck.module.schedule.web.json.pack5;

/**
 * 修改任务状态
 */

public class UpdateTaskStatusResponse {
}
