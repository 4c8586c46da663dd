/*
 * Wraps a single relation ID. With no constructor it starts null, and its getter throws a
 * RuntimeException until a setter stores a non-null value.
 */
package com.belvefen.kduck.module.workday.web.model;

public class ResetCalendarListModel{

    private String relationId;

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
