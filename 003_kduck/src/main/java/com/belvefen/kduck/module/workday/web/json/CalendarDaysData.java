/*
 * Holds one day of a calendar view: the holiday fields for that day, whether it counts as a
 * holiday or a public holiday, and its date. Instances are built either with the no-argument
 * constructor and setters or with the all-fields constructor, and neither checks for null. Only
 * getIsHolidayDay and getDate enforce presence: they throw a RuntimeException on read when their
 * field is null, while the other getters may return null.
 */
package com.belvefen.kduck.module.workday.web.json;

import java.util.Date;

public class CalendarDaysData{

    private String holidayId;
    private String holidayName;
    private Integer holidayType;
    private String description;
    private Boolean isHolidayDay;
    private Boolean isPublicHoliday;
    private Date date;

    public CalendarDaysData() {
    }

    /**
     * Stores every argument as given, including nulls, so a missing date or holiday flag only
     * surfaces later when its getter is called.
     */
    public CalendarDaysData(String holidayId, String holidayName, Integer holidayType, String description, Boolean isHolidayDay, Boolean isPublicHoliday, Date date) {
        this.holidayId = holidayId;
        this.holidayName = holidayName;
        this.holidayType = holidayType;
        this.description = description;
        this.isHolidayDay = isHolidayDay;
        this.isPublicHoliday = isPublicHoliday;
        this.date = date;
    }

    public void setHolidayId(String holidayId){
        this.holidayId = holidayId;
    }

    /**
     * 假期ID
     */
    public String getHolidayId(){
        return this.holidayId;
    }

    public void setHolidayName(String holidayName){
        this.holidayName = holidayName;
    }

    /**
     * 假期名称
     */
    public String getHolidayName(){
        return this.holidayName;
    }

    public void setHolidayType(Integer holidayType){
        this.holidayType = holidayType;
    }

    /**
     * 假期类型
     */
    public Integer getHolidayType(){
        return this.holidayType;
    }

    public void setDescription(String description){
        this.description = description;
    }

    /**
     * 假期描述
     */
    public String getDescription(){
        return this.description;
    }

    public void setIsHolidayDay(Boolean isHolidayDay){
        this.isHolidayDay = isHolidayDay;
    }

    /**
     * Throws rather than returning null, so any reader of an instance built without this flag
     * fails here.
     */
    public Boolean getIsHolidayDay(){
        if(this.isHolidayDay == null){
            throw new RuntimeException("isHolidayDay不能为null");
        }
        return this.isHolidayDay;
    }

    public void setIsPublicHoliday(Boolean isPublicHoliday){
        this.isPublicHoliday = isPublicHoliday;
    }

    public Boolean getIsPublicHoliday(){
        return this.isPublicHoliday;
    }

    public void setDate(Date date){
        this.date = date;
    }

    /**
     * 某一天的日期
     */
    public Date getDate(){
        if(this.date == null){
            throw new RuntimeException("date不能为null");
        }
        return this.date;
    }

}
