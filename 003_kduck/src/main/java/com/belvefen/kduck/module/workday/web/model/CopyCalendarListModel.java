/*
 * Holds a source calendar ID together with a calendar name and code. Fields start null and are set
 * only through setters. Each of the three getters throws a RuntimeException when its field is
 * null, so all three are required before reading.
 */
package com.belvefen.kduck.module.workday.web.model;

public class CopyCalendarListModel{

    private String sourceCalendarId;
    private String calendarName;
    private String calendarCode;

    public void setSourceCalendarId(String sourceCalendarId){
        this.sourceCalendarId = sourceCalendarId;
    }

    /**
     * 源日历ID
     */
    public String getSourceCalendarId(){
        // Only null is rejected; an empty string is returned as is.
        if(this.sourceCalendarId == null){
            throw new RuntimeException("sourceCalendarId不能为null");
        }
        return this.sourceCalendarId;
    }

    public void setCalendarName(String calendarName){
        this.calendarName = calendarName;
    }

    /**
     * 日历名称
     */
    public String getCalendarName(){
        if(this.calendarName == null){
            throw new RuntimeException("calendarName不能为null");
        }
        return this.calendarName;
    }

    public void setCalendarCode(String calendarCode){
        this.calendarCode = calendarCode;
    }

    /**
     * 日历编号
     */
    public String getCalendarCode(){
        if(this.calendarCode == null){
            throw new RuntimeException("calendarCode不能为null");
        }
        return this.calendarCode;
    }

}
