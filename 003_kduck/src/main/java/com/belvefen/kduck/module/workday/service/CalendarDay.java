/*
 * Base for the two kinds of day a calendar month holds, carrying only the date plus the type codes
 * stored in HolidayDay.holidayType.
 */
package com.belvefen.kduck.module.workday.service;

import java.util.Date;

/**
 * 日历中的某一天：节假日（HolidayDay）或工作日（WorkDay）
 */
public abstract class CalendarDay {

    /**
     * 假日类型：0 工作日，1 公休日，2 法定节假日
     */
    public static final int HOLIDAYDAY_TYPE_WORKDAY = 0;
    public static final int HOLIDAYDAY_TYPE_PUBLIC = 1;
    public static final int HOLIDAYDAY_TYPE_FESTIVAL = 2;

    private Date date;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
