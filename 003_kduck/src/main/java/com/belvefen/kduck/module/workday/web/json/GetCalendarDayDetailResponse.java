/*
 * Carries the holiday details for one calendar day: holiday ID, name, type, date and description.
 * Only the holiday ID is required: getHolidayId throws a RuntimeException when it is null, while
 * the other getters return whatever was stored, null included.
 */
package com.belvefen.kduck.module.workday.web.json;

import java.util.Date;

public class GetCalendarDayDetailResponse{

    private String holidayId;
    private String holidayName;
    private Integer holidayType;
    private Date holidayDate;
    private String description;

    public GetCalendarDayDetailResponse() {
    }

    /**
     * Assigns fields without checks; a null holidayId is accepted here but makes getHolidayId
     * throw later.
     */
    public GetCalendarDayDetailResponse(String holidayId, String holidayName, Integer holidayType, Date holidayDate, String description) {
        this.holidayId = holidayId;
        this.holidayName = holidayName;
        this.holidayType = holidayType;
        this.holidayDate = holidayDate;
        this.description = description;
    }

    public void setHolidayId(String holidayId){
        this.holidayId = holidayId;
    }

    /**
     * 获取日历详情中的假日Id
     */
    public String getHolidayId(){
        if(this.holidayId == null){
            throw new RuntimeException("holidayId不能为null");
        }
        return this.holidayId;
    }

    public void setHolidayName(String holidayName){
        this.holidayName = holidayName;
    }

    /**
     * 获取日历详情中的假日名称
     */
    public String getHolidayName(){
        return this.holidayName;
    }

    public void setHolidayType(Integer holidayType){
        this.holidayType = holidayType;
    }

    /**
     * 获取日历详情中的假日类型
     */
    public Integer getHolidayType(){
        return this.holidayType;
    }

    public void setHolidayDate(Date holidayDate){
        this.holidayDate = holidayDate;
    }

    /**
     * 获取日历详情中的假日日期
     */
    public Date getHolidayDate(){
        // May return null; no presence check is applied to this date, unlike
        // CalendarDaysData.getDate.
        return this.holidayDate;
    }

    public void setDescription(String description){
        this.description = description;
    }

    /**
     * 获取日历详情中的假日描述
     */
    public String getDescription(){
        return this.description;
    }

}
