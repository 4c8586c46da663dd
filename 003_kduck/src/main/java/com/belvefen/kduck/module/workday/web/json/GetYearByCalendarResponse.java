/*
 * Pairs a calendar relation ID with a year. Both getters throw a RuntimeException on null, unlike
 * CalendarYearsData, which holds the same two values without checks.
 */
package com.belvefen.kduck.module.workday.web.json;

public class GetYearByCalendarResponse{

    private String relationId;
    private Integer year;

    public GetYearByCalendarResponse() {
    }

    /**
     * Argument order is relationId then year, the reverse of the CalendarYearsData constructor.
     */
    public GetYearByCalendarResponse(String relationId, Integer year) {
        this.relationId = relationId;
        this.year = year;
    }

    public void setRelationId(String relationId){
        this.relationId = relationId;
    }

    /**
     * 日历关联ID
     */
    public String getRelationId(){
        if(this.relationId == null){
            throw new RuntimeException("relationId不能为null");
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

}
