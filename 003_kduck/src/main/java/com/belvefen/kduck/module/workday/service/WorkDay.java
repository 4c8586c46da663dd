/*
 * A day with no holiday row, built by getCalendarMonth. The flag marks a day that the weekly mask
 * makes a rest day but that has been turned into a working day.
 */
package com.belvefen.kduck.module.workday.service;

import java.util.Calendar;

/**
 * 工作日，publicHoliday 为 true 表示本应是公休日的调休工作日
 */
public class WorkDay extends CalendarDay {

    private boolean publicHoliday;

    public WorkDay() {
    }

    /**
     * @param month 0-11
     */
    public WorkDay(int year, int month, int day, boolean publicHoliday) {
        // As in HolidayDay's constructor, clear() leaves the date at local midnight; month is the
        // 0-11 Calendar value.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        setDate(calendar.getTime());
        this.publicHoliday = publicHoliday;
    }

    public boolean isPublicHoliday() {
        return publicHoliday;
    }

    public void setPublicHoliday(boolean publicHoliday) {
        this.publicHoliday = publicHoliday;
    }
}
