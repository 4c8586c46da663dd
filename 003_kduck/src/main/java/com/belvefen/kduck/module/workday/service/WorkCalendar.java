/*
 * Holds one work calendar row as a key-value map, with typed accessors for its id, name, code,
 * type and description. The service stores it in K_WORK_CALENDAR and attaches its year relations
 * through calendarId.
 */
package com.belvefen.kduck.module.workday.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 工作日历
 */
public class WorkCalendar extends ValueMap {

    /**
     * 日历类型：自定义
     */
    public static final int TYPE_CUSTOMIZE = 1;

    private static final String CALENDAR_ID = "calendarId";
    private static final String CALENDAR_NAME = "calendarName";
    private static final String CALENDAR_CODE = "calendarCode";
    private static final String CALENDAR_TYPE = "calendarType";
    private static final String DESCRIPTION = "description";

    public WorkCalendar() {
        super();
    }

    /**
     * Wraps a map of column values, such as a row the service loads, instead of starting empty.
     */
    public WorkCalendar(Map<String, Object> valueMap) {
        super(valueMap);
    }

    public void setCalendarId(String calendarId) {
        super.setValue(CALENDAR_ID, calendarId);
    }

    /**
     * addWorkCalendar and cloneWorkCalendar read this back after the insert to link the year
     * relations, so it must be set by then.
     */
    public String getCalendarId() {
        return super.getValueAsString(CALENDAR_ID);
    }

    public void setCalendarName(String calendarName) {
        super.setValue(CALENDAR_NAME, calendarName);
    }

    public String getCalendarName() {
        return super.getValueAsString(CALENDAR_NAME);
    }

    public void setCalendarCode(String calendarCode) {
        super.setValue(CALENDAR_CODE, calendarCode);
    }

    public String getCalendarCode() {
        return super.getValueAsString(CALENDAR_CODE);
    }

    public void setCalendarType(Integer calendarType) {
        super.setValue(CALENDAR_TYPE, calendarType);
    }

    /**
     * A typed read of the calendarType key; TYPE_CUSTOMIZE above is one of its values.
     */
    public Integer getCalendarType() {
        return super.getValueAsInteger(CALENDAR_TYPE);
    }

    public void setDescription(String description) {
        super.setValue(DESCRIPTION, description);
    }

    public String getDescription() {
        return super.getValueAsString(DESCRIPTION);
    }
}
