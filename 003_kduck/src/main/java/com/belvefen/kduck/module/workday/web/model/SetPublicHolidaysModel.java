/*
 * Pairs a relation ID with a list of integers; both getters throw a RuntimeException when their
 * field is null.
 */
package com.belvefen.kduck.module.workday.web.model;

import java.util.List;

public class SetPublicHolidaysModel{

    /**
     * Plain integers with no range or duplicate checks; the list may be empty and is returned as
     * stored.
     */
    private List<Integer> publicHolidays;
    private String relationId;

    public void setPublicHolidays(List<Integer> publicHolidays){
        this.publicHolidays = publicHolidays;
    }

    /**
     * 公休日
     */
    public List<Integer> getPublicHolidays(){
        if(this.publicHolidays == null){
            throw new RuntimeException("publicHolidays不能为null");
        }
        return this.publicHolidays;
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

}
