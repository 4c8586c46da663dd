/*
 * Holds one holiday row of a year relation. It keeps the date both as a Date and as separate month
 * (1-12) and day numbers, which the service filters and keys on.
 */
package com.belvefen.kduck.module.workday.service;

import java.util.Calendar;
import java.util.Date;

/**
 * 节假日（公休日或法定节假日），holidayDate 即 CalendarDay 的 date
 */
public class HolidayDay extends CalendarDay {

    private String holidayId;
    private String relationId;
    private String holidayName;
    private Integer holidayType;
    private String description;
    /**
     * 月份 1-12
     */
    private Integer holidayMonth;
    private Integer holidayDay;

    public HolidayDay() {
    }

    /**
     * @param month 0-11
     */
    public HolidayDay(int year, int month, int day) {
        // clear() zeroes every field before set, so the date is local midnight and two instances
        // for the same day have equal getTime(). updateWorkCalendarByRelationID relies on this to
        // find days that are already taken.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        setDate(calendar.getTime());
        // Converts the 0-11 Calendar month to the stored 1-12 form: month 9 becomes holidayMonth
        // 10.
        this.holidayMonth = month + 1;
        this.holidayDay = day;
    }

    public String getHolidayId() {
        return holidayId;
    }

    public void setHolidayId(String holidayId) {
        this.holidayId = holidayId;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public String getHolidayName() {
        return holidayName;
    }

    public void setHolidayName(String holidayName) {
        this.holidayName = holidayName;
    }

    public Integer getHolidayType() {
        return holidayType;
    }

    public void setHolidayType(Integer holidayType) {
        this.holidayType = holidayType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getHolidayMonth() {
        return holidayMonth;
    }

    public void setHolidayMonth(Integer holidayMonth) {
        this.holidayMonth = holidayMonth;
    }

    public Integer getHolidayDay() {
        return holidayDay;
    }

    public void setHolidayDay(Integer holidayDay) {
        this.holidayDay = holidayDay;
    }

    /**
     * An alias for CalendarDay's date, so the holidayDate key and the base date are one value.
     */
    public Date getHolidayDate() {
        return getDate();
    }

    public void setHolidayDate(Date holidayDate) {
        setDate(holidayDate);
    }
}
