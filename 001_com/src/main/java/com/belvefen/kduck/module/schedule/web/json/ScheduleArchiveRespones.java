package com.belvefen.kduck.module.schedule.web.json;

/**
 * 归档调度日志
 */

public class ScheduleArchiveRespones {
}
