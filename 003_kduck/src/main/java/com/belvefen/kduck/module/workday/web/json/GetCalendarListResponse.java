/*
 * Describes one calendar: its ID, code, type and name, and the years linked to it as
 * CalendarYearsData entries. Only the calendar ID is required on read: getCalendarId throws a
 * RuntimeException when it is null, while the code, type, name and year list may come back null.
 */
package com.belvefen.kduck.module.workday.web.json;

import java.util.List;

/**
 * 获取指定的日历信息列表
 */
public class GetCalendarListResponse{

    private String calendarId;
    private String calendarCode;
    private Integer calendarType;
    private String calendarName;
    private List<CalendarYearsData> calendarYears;

    public GetCalendarListResponse() {
    }

    /**
     * Stores the given list reference directly, so later changes to that list by the caller show
     * through getCalendarYears.
     */
    public GetCalendarListResponse(String calendarId, String calendarCode, Integer calendarType, String calendarName, List<CalendarYearsData> calendarYears) {
        this.calendarId = calendarId;
        this.calendarCode = calendarCode;
        this.calendarType = calendarType;
        this.calendarName = calendarName;
        this.calendarYears = calendarYears;
    }

    public void setCalendarId(String calendarId){
        this.calendarId = calendarId;
    }

    /**
     * 日历ID
     */
    public String getCalendarId(){
        if(this.calendarId == null){
            throw new RuntimeException("calendarId不能为null");
        }
        return this.calendarId;
    }

    public void setCalendarCode(String calendarCode){
        this.calendarCode = calendarCode;
    }

    /**
     * 获取日历编号
     */
    public String getCalendarCode(){
        return this.calendarCode;
    }

    public void setCalendarType(Integer calendarType){
        this.calendarType = calendarType;
    }

    /**
     * 获取日历类型
     */
    public Integer getCalendarType(){
        return this.calendarType;
    }

    public void setCalendarName(String calendarName){
        this.calendarName = calendarName;
    }

    /**
     * 日历名称
     */
    public String getCalendarName(){
        return this.calendarName;
    }

    public void setCalendarYears(List<CalendarYearsData> calendarYears){
        this.calendarYears = calendarYears;
    }

    /**
     * 日历关联年
     */
    public List<CalendarYearsData> getCalendarYears(){
        // Returns null when no years were set, so callers iterating it must check for null, unlike
        // GetCalendarDetailResponse.getCalendarDays, which throws instead.
        return this.calendarYears;
    }

}
