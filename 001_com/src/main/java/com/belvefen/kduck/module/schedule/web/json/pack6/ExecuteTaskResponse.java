package com.belvefen.kduck.module.schedule.web.json.pack6;

/**
 * 执行一次
 */

public class ExecuteTaskResponse {
}
