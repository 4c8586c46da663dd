package com.belvefen.kduck.module.workday.service;

import java.util.List;

/**
 * 节假日编排
 */
public interface HolidayDayOrchestrator {

    /**
     * 某一天是节假日还是工作日，month 为 0-11
     */
    CalendarDay arrange(int year, int month, int day);

    /**
     * 某年某月的节假日，month 为 1-12
     */
    List<HolidayDay> getHoliday(int year, int month);
}
