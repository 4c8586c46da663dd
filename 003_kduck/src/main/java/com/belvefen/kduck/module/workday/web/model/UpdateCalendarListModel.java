/*
 * Holds a calendar ID plus a calendar name, code, type, year and description, and a single public
 * holiday value. Only getCalendarId throws a RuntimeException on null. Every other getter returns
 * null when its field was never set, so callers must treat null as a possible value for those six
 * fields.
 */
package com.belvefen.kduck.module.workday.web.model;

public class UpdateCalendarListModel{

    private String calendarId;
    private String calendarName;
    private String calendarCode;
    private Integer calendarType;
    private Integer calendarYear;
    private String description;
    /**
     * A single Integer here, whereas SetPublicHolidaysModel carries a list of integers.
     */
    private Integer publicHoliday;

    public void setCalendarId(String calendarId){
        this.calendarId = calendarId;
    }

    /**
     * 日历ID
     */
    public String getCalendarId(){
        // The only required field; its null check fires when the value is read, not when it is
        // set.
        if(this.calendarId == null){
            throw new RuntimeException("calendarId不能为null");
        }
        return this.calendarId;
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

    public void setCalendarCode(String calendarCode){
        this.calendarCode = calendarCode;
    }

    /**
     * 日历编号
     */
    public String getCalendarCode(){
        return this.calendarCode;
    }

    public void setCalendarType(Integer calendarType){
        this.calendarType = calendarType;
    }

    /**
     * 日历类型
     */
    public Integer getCalendarType(){
        return this.calendarType;
    }

    public void setCalendarYear(Integer calendarYear){
        this.calendarYear = calendarYear;
    }

    /**
     * 日历年
     */
    public Integer getCalendarYear(){
        // Unlike AddCalendarListModel.getCalendarYear, this returns null instead of rejecting it.
        return this.calendarYear;
    }

    public void setDescription(String description){
        this.description = description;
    }

    /**
     * 描述
     */
    public String getDescription(){
        return this.description;
    }

    public void setPublicHoliday(Integer publicHoliday){
        this.publicHoliday = publicHoliday;
    }

    /**
     * 公休日
     */
    public Integer getPublicHoliday(){
        return this.publicHoliday;
    }

}
