/*
 * Holds a relation ID, a year and a month; each getter throws a RuntimeException when its field is
 * null.
 */
package com.belvefen.kduck.module.workday.web.model;

public class UpdateNetHolidaysModel{

    private String relationId;
    private Integer year;
    private Integer month;

    public void setRelationId(String relationId){
        this.relationId = relationId;
    }

    /**
     * 日历关联ID
     */
    public String getRalendarId(){
        // getRalendarId is the only reader of relationId; no getRelationId is declared, so callers
        // must use this name.
        if(this.relationId == null){
            throw new RuntimeException("calendarId不能为null");
        }
        return this.relationId;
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
     * 每月
     */
    public Integer getMonth(){
        // Only null is checked; any integer, such as 0 or 13, is returned.
        if(this.month == null){
            throw new RuntimeException("month不能为null");
        }
        return this.month;
    }

}
