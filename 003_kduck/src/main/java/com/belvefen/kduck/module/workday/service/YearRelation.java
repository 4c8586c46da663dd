/*
 * Holds one calendar's setup for a single year as a map. The year decides which days are
 * generated, and publicHoliday is the weekly rest-day mask.
 */
package com.belvefen.kduck.module.workday.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 日历与年份的关联，publicHoliday 为每周公休日掩码：周一=64 … 周六=2，周日=1
 */
public class YearRelation extends ValueMap {

    private static final String RELATION_ID = "relationId";
    private static final String CALENDAR_ID = "calendarId";
    private static final String CALENDAR_YEAR = "calendarYear";
    private static final String PUBLIC_HOLIDAY = "publicHoliday";

    public YearRelation() {
        super();
    }

    public YearRelation(Map<String, Object> valueMap) {
        super(valueMap);
    }

    public void setRelationId(String relationId) {
        super.setValue(RELATION_ID, relationId);
    }

    public String getRelationId() {
        return super.getValueAsString(RELATION_ID);
    }

    public void setCalendarId(String calendarId) {
        super.setValue(CALENDAR_ID, calendarId);
    }

    public String getCalendarId() {
        return super.getValueAsString(CALENDAR_ID);
    }

    public void setCalendarYear(Integer calendarYear) {
        super.setValue(CALENDAR_YEAR, calendarYear);
    }

    /**
     * The service unboxes this to int, so any relation it reads needs a year.
     */
    public Integer getCalendarYear() {
        return super.getValueAsInteger(CALENDAR_YEAR);
    }

    public void setPublicHoliday(Integer publicHoliday) {
        super.setValue(PUBLIC_HOLIDAY, publicHoliday);
    }

    /**
     * Example: 3 is Saturday (2) plus Sunday (1). With 0, no day matches, so
     * updateWorkCalendarByRelationID generates no rest-day rows.
     */
    public Integer getPublicHoliday() {
        return super.getValueAsInteger(PUBLIC_HOLIDAY);
    }
}
