/*
 * Describes one month of a calendar: the year, the month and the list of per-day entries. All
 * three getters throw a RuntimeException when their field is null, so each must be set by the
 * constructor or a setter before the object is read.
 */
package com.belvefen.kduck.module.workday.web.json;

import java.util.List;

public class GetCalendarDetailResponse{

    private Integer year;
    private Integer month;
    private List<CalendarDaysData> calendarDays;

    public GetCalendarDetailResponse() {
    }

    public GetCalendarDetailResponse(Integer year, Integer month, List<CalendarDaysData> calendarDays) {
        this.year = year;
        this.month = month;
        this.calendarDays = calendarDays;
    }

    public void setYear(Integer year){
        this.year = year;
    }

    /**
     * 年份
     */
    public Integer getYear(){
        if(this.year == null){
            throw new RuntimeException("year不能为null");
        }
        return this.year;
    }

    public void setMonth(Integer month){
        this.month = month;
    }

    /**
     * 月份
     */
    public Integer getMonth(){
        if(this.month == null){
            throw new RuntimeException("month不能为null");
        }
        return this.month;
    }

    public void setCalendarDays(List<CalendarDaysData> calendarDays){
        this.calendarDays = calendarDays;
    }

    /**
     * 日历日期显示
     */
    public List<CalendarDaysData> getCalendarDays(){
        // An empty list passes this check; only a null list is rejected, and the list is returned
        // as stored rather than copied.
        if(this.calendarDays == null){
            throw new RuntimeException("calendarDays不能为null");
        }
        return this.calendarDays;
    }

}
