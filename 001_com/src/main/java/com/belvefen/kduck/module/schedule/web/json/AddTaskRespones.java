package com.belvefen.kduck.module.schedule.web.json;

/**
 * 新增任务
 */

public class AddTaskRespones {
}
