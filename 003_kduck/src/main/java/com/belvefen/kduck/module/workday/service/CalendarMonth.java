/*
 * Result of WorkCalendarServiceImpl.getCalendarMonth: the year, the 1-12 month, and one
 * CalendarDay per day of that month, each either a stored HolidayDay or a computed WorkDay.
 */
package com.belvefen.kduck.module.workday.service;

/**
 * 日历中的一个月，calendarDays 按日期排列
 */
public class CalendarMonth {

    private Integer year;
    /**
     * 月份 1-12
     */
    private Integer month;
    private CalendarDay[] calendarDays;

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public Integer getMonth() {
        return month;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public CalendarDay[] getCalendarDays() {
        return calendarDays;
    }

    public void setCalendarDays(CalendarDay[] calendarDays) {
        this.calendarDays = calendarDays;
    }
}
