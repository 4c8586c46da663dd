/*
 * Pairs a calendar relation ID with a list of HolidayInfosData entries; both getters throw a
 * RuntimeException when their field is null.
 */
package com.belvefen.kduck.module.workday.web.model;

import java.util.List;

public class SetCalendarDayDetailModel{

    private String relationId;
    private List<HolidayInfosData> holidayInfos;

    public void setRelationId(String relationId){
        this.relationId = relationId;
    }

    /**
     * 关联ID
     */
    public String getRelationId(){
        if(this.relationId == null){
            throw new RuntimeException("relationId不能为null");
        }
        return this.relationId;
    }

    public void setHolidayInfos(List<HolidayInfosData> holidayInfos){
        this.holidayInfos = holidayInfos;
    }

    /**
     * 节假日数据
     */
    public List<HolidayInfosData> getHolidayInfos(){
        // An empty list passes; only null is rejected, and the stored list is returned without
        // copying.
        if(this.holidayInfos == null){
            throw new RuntimeException("holidayInfos不能为null");
        }
        return this.holidayInfos;
    }

}
