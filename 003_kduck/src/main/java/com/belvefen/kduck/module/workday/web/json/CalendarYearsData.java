/*
 * Pairs a year with the relation ID linking it to a calendar; neither the constructors nor the
 * setters validate input, and both getters may return null.
 */
package com.belvefen.kduck.module.workday.web.json;

/**
 * 获取某个工作日历关联年
 */
public class CalendarYearsData{

    private Integer year;
    private String relationId;

    public CalendarYearsData() {
    }

    public CalendarYearsData(Integer year, String relationId) {
        this.year = year;
        this.relationId = relationId;
    }

    public void setYear(Integer year){
        this.year = year;
    }

    /**
     * 关联年的数据
     */
    public Integer getYear(){
        return this.year;
    }

    public void setRelationId(String relationId){
        this.relationId = relationId;
    }

    /**
     * Returns null when unset; unlike GetYearByCalendarResponse, no check is made.
     */
    public String getRelationId(){
        return this.relationId;
    }

}
