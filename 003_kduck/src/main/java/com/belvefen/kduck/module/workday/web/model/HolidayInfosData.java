/*
 * Holds one holiday entry located by month and day numbers rather than a full date, together with
 * its ID, type, name and description. It is the element type of the holiday list in
 * SetCalendarDayDetailModel. No getter here checks for null, so any field, the ID included, may be
 * absent when read.
 */
package com.belvefen.kduck.module.workday.web.model;

public class HolidayInfosData {
	
    
    private String holidayId;
    
    
    private Integer holidayMonth;
    
    
    private String description;
    
    private Integer holidayType;
    
    
    private String holidayName;
    
    /**
     * Day of the month as an Integer; nothing checks it against holidayMonth, so a pair such as
     * month 2, day 30 is accepted.
     */
    private Integer holidayDay;

    public void setHolidayId(String holidayId){
        this.holidayId = holidayId;
    }
    
    /**
     * 假期ID
     */
    public String getHolidayId(){
        return this.holidayId;
    }
    
    public void setHolidayMonth(Integer holidayMonth){
        this.holidayMonth = holidayMonth;
    }
    
    /**
     * 月份
     */
    public Integer getHolidayMonth(){
        return this.holidayMonth;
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
    
    public void setHolidayType(Integer holidayType){
        this.holidayType = holidayType;
    }
    
    /**
     * 假期类型
     */
    public Integer getHolidayType(){
        return this.holidayType;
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
    
    public void setHolidayDay(Integer holidayDay){
        this.holidayDay = holidayDay;
    }
    
    /**
     * 日期
     */
    public Integer getHolidayDay(){
        return this.holidayDay;
    }

}
