/*
 * Holds a calendar name, code, year and description. No constructor is declared, so instances
 * start with all fields null and are filled through setters. Every getter throws a
 * RuntimeException naming its field while that field is still null, which makes all four values,
 * the description included, required before any read.
 */
package com.belvefen.kduck.module.workday.web.model;

public class AddCalendarListModel{

    private String calendarName;
    private String calendarCode;
    private Integer calendarYear;
    private String description;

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

    public void setCalendarYear(Integer calendarYear){
        this.calendarYear = calendarYear;
    }

    /**
     * 日历关联年
     */
    public Integer getCalendarYear(){
        // Only null is checked; any integer, including zero or a negative value, is returned.
        if(this.calendarYear == null){
            throw new RuntimeException("calendarYear不能为null");
        }
        return this.calendarYear;
    }

    public void setDescription(String description){
        this.description = description;
    }

    /**
     * 描述
     */
    public String getDescription(){
        // An empty description passes; only null is rejected.
        if(this.description == null){
            throw new RuntimeException("description不能为null");
        }
        return this.description;
    }

}
