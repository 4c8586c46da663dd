/*
 * Contract for work calendars, built in three levels: a calendar, its per-year relations carrying
 * a weekly rest-day mask, and the holiday rows of each relation. A day with no holiday row counts
 * as a working day. Month arguments here are 1-12, while HolidayDayOrchestrator.arrange takes
 * 0-11.
 */
package com.belvefen.kduck.module.workday.service;

import com.belvefen.kduck.service.Page;

import java.util.List;

/**
 * 工作日历服务
 */
public interface WorkCalendarService {

    /**
     * K_WORK_HOLIDAY rows point to a K_WORK_CALENDAR_YEAR row by relationId, which points to a
     * K_WORK_CALENDAR row by calendarId.
     */
    String TABLE_WORK_CALENDAR = "K_WORK_CALENDAR";
    String TABLE_WORK_CALENDAR_YEAR = "K_WORK_CALENDAR_YEAR";
    String TABLE_WORK_HOLIDAY = "K_WORK_HOLIDAY";

    /**
     * Lists every calendar, paged, with no filter.
     */
    List<WorkCalendar> listWorkCalendar(Page page);

    WorkCalendar getWorkCalendar(String calendarId);

    /**
     * 多个日历的年份关联
     */
    List<YearRelation> getYearRelation(String[] calendarIds);

    /**
     * Same as getYearRelation with a single id; the results ascend by year.
     */
    List<YearRelation> getYearByCalendar(String calendarId);

    /**
     * 新增日历及其年份关联，并按默认规则（周六、周日公休）生成该年的节假日
     */
    void addWorkCalendar(WorkCalendar workCalendar, YearRelation yearRelation);

    /**
     * 只更新给出值的字段
     */
    void updateWorkCalendar(WorkCalendar workCalendar);

    /**
     * 以新日历复制源日历的年份及节假日
     */
    void cloneWorkCalendar(String sourceCalendarId, WorkCalendar workCalendar, List<YearRelation> yearRelations);

    /**
     * 删除日历及其年份关联和节假日
     */
    void deleteWorkCalendar(String[] calendarIds);

    /**
     * 按编排重建该年份关联全年的节假日
     */
    void initWorkCalendar(String relationId, HolidayDayOrchestrator orchestrator);

    /**
     * 某月每一天，month 为 1-12
     */
    CalendarMonth getCalendarMonth(String relationId, Integer month);

    HolidayDay getCalendarDay(String holidayId);

    /**
     * 将节假日设为工作日（删除节假日）
     */
    void setWorkDay(String[] holidayIds);

    /**
     * 有ID的更新，无ID的新增；日期由年份关联的年及节假日的月、日得出
     */
    void setHolidayDay(String relationId, HolidayDay[] holidayDays);

    /**
     * 保存每周公休日掩码，并按掩码重建该年的公休日（法定节假日保留）
     */
    void updateWorkCalendarByRelationID(YearRelation yearRelation);

    /**
     * 联网获取某年某月的法定节假日及调休，替换该月的节假日
     */
    void netUpdateHoliday(String relationId, Integer year, Integer month);

    /**
     * All holidays of the relation's year, ordered by date.
     */
    List<HolidayDay> getHolidayByRelation(String relationId);
}
