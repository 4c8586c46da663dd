package com.belvefen.kduck.module.schedule.web.json;

/**
 * 执行一次
 */

public class ExecuteTaskRespones {
}
