/*
 * Holds one holiday linked to a calendar relation: its ID, name and date. Every getter throws a
 * RuntimeException when its field is null, so all three values must be supplied through the
 * constructor or setters before the object is read.
 */
package com.belvefen.kduck.module.workday.web.json;

public class GetHolidayByRelationResponse{

    private String holidayId;
    private String holidayName;
    /**
     * Milliseconds here, not a Date as in GetCalendarDayDetailResponse, so the two holiday dates are
     * not interchangeable.
     */
    private Long holidayDate;

    public GetHolidayByRelationResponse() {
    }

    /**
     * Performs no checks, so a null argument is accepted here and only fails when the matching
     * getter is called.
     */
    public GetHolidayByRelationResponse(String holidayId, String holidayName, Long holidayDate) {
        this.holidayId = holidayId;
        this.holidayName = holidayName;
        this.holidayDate = holidayDate;
    }

    public void setHolidayId(String holidayId){
        this.holidayId = holidayId;
    }

    /**
     * 日历节假日ID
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
     * 日历节假日名称
     */
    public String getHolidayName(){
        if(this.holidayName == null){
            throw new RuntimeException("holidayName不能为null");
        }
        return this.holidayName;
    }

    /**
     * Accepts null; the check is deferred to getHolidayDate.
     */
    public void setHolidayDate(Long holidayDate){
        this.holidayDate = holidayDate;
    }

    /**
     * 节假日日期
     */
    public Long getHolidayDate(){
        if(this.holidayDate == null){
            throw new RuntimeException("holidayDate不能为null");
        }
        return this.holidayDate;
    }

}
