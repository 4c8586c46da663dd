/*
 * Stores work calendars in three tables and derives their days. Holiday rows are generated per
 * year relation, either day by day through a HolidayDayOrchestrator, from the weekly rest-day
 * mask, or from the online holiday source, and any day without a row reads back as a WorkDay. Each
 * kind of generation first removes the rows it replaces, then inserts the new set in one batch
 * through addHolidays. Months are 1-12 in public methods and stored rows, but 0-11 inside daysOf,
 * isPublicHoliday and the HolidayDay and WorkDay constructors. The class is transactional, so each
 * public call commits or rolls back as a whole.
 */
package com.belvefen.kduck.module.workday.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.DeleteBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.module.workday.service.CalendarDay;
import com.belvefen.kduck.module.workday.service.CalendarMonth;
import com.belvefen.kduck.module.workday.service.HolidayDay;
import com.belvefen.kduck.module.workday.service.HolidayDayOrchestrator;
import com.belvefen.kduck.module.workday.service.WorkCalendar;
import com.belvefen.kduck.module.workday.service.WorkCalendarService;
import com.belvefen.kduck.module.workday.service.WorkDay;
import com.belvefen.kduck.module.workday.service.YearRelation;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.utils.BeanMapUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
@Transactional
public class WorkCalendarServiceImpl extends DefaultService implements WorkCalendarService {

    /**
     * 节假日接口地址，YEAR_MONTH 处替换为“<年>年”
     */
    @Value("${kduck.workday.net-holiday-url}")
    private String netHolidayUrl;

    @Override
    public List<WorkCalendar> listWorkCalendar(Page page) {
        // No condition is set, so every calendar is returned, paged by page.
        SelectBuilder builder = new SelectBuilder(super.getEntityDef(TABLE_WORK_CALENDAR));
        return super.listForBean(builder.build(), page, WorkCalendar::new);
    }

    @Override
    public WorkCalendar getWorkCalendar(String calendarId) {
        return super.getForBean(TABLE_WORK_CALENDAR, calendarId, WorkCalendar::new);
    }

    @Override
    public List<YearRelation> getYearRelation(String[] calendarIds) {
        Map<String, Object> paramMap = ParamMap.create("calendarIds", calendarIds).toMap();
        SelectBuilder builder = new SelectBuilder(super.getEntityDef(TABLE_WORK_CALENDAR_YEAR), paramMap);
        // One IN condition covers all the given ids, and ordering by year keeps each calendar's
        // relations in ascending year order.
        builder.where("CALENDAR_ID", ConditionBuilder.ConditionType.IN, "calendarIds")
                .orderBy().asc("CALENDAR_YEAR");
        return super.listForBean(builder.build(), YearRelation::new);
    }

    @Override
    public List<YearRelation> getYearByCalendar(String calendarId) {
        return getYearRelation(new String[]{calendarId});
    }

    @Override
    public void addWorkCalendar(WorkCalendar workCalendar, YearRelation yearRelation) {
        super.add(TABLE_WORK_CALENDAR, workCalendar);
        // The calendar id is read after the insert, so it must be in the map by then. The relation
        // id passed to initWorkCalendar is read the same way.
        yearRelation.setCalendarId(workCalendar.getCalendarId());
        super.add(TABLE_WORK_CALENDAR_YEAR, yearRelation);
        // Fills the new year with holiday rows from the default orchestrator. No rows exist yet,
        // so its delete step removes nothing.
        initWorkCalendar(yearRelation.getRelationId(), new DefaultHolidayDayOrchestratorImpl());
    }

    @Override
    public void updateWorkCalendar(WorkCalendar workCalendar) {
        //空值不更新
        super.update(TABLE_WORK_CALENDAR, BeanMapUtils.toMap(workCalendar));
    }

    @Override
    public void cloneWorkCalendar(String sourceCalendarId, WorkCalendar workCalendar, List<YearRelation> yearRelations) {
        super.add(TABLE_WORK_CALENDAR, workCalendar);
        for (YearRelation source : yearRelations) {
            // A fresh map rather than the source, so no relation id is carried over and the copy
            // is inserted as its own row; only the year and mask are kept.
            YearRelation copy = new YearRelation();
            copy.setCalendarId(workCalendar.getCalendarId());
            copy.setCalendarYear(source.getCalendarYear());
            copy.setPublicHoliday(source.getPublicHoliday());
            super.add(TABLE_WORK_CALENDAR_YEAR, copy);
            // Holidays are read by the source relation's id. Clearing holidayId makes each one a
            // new row, and toPO stamps the copy's relation id on it.
            addHolidays(copy.getRelationId(), listHoliday(source.getRelationId(), null).stream().map(holidayDay -> {
                holidayDay.setHolidayId(null);
                return holidayDay;
            }).collect(Collectors.toList()));
        }
    }

    @Override
    public void deleteWorkCalendar(String[] calendarIds) {
        // An empty array ends early. Otherwise children go first: the holidays of all the
        // relations, then the relations, then the calendars.
        if (calendarIds.length == 0) {
            return;
        }
        String[] relationIds = getYearRelation(calendarIds).stream().map(YearRelation::getRelationId).toArray(String[]::new);
        super.delete(TABLE_WORK_HOLIDAY, "relationId", relationIds);
        super.delete(TABLE_WORK_CALENDAR_YEAR, "calendarId", calendarIds);
        super.delete(TABLE_WORK_CALENDAR, calendarIds);
    }

    @Override
    public void initWorkCalendar(String relationId, HolidayDayOrchestrator orchestrator) {
        // The year is read from the stored relation before anything is deleted.
        int year = getRelation(relationId).getCalendarYear();
        // All of the relation's rows go, legal holidays included, and the orchestrator then
        // decides every day anew.
        super.delete(TABLE_WORK_HOLIDAY, "relationId", new String[]{relationId});
        List<HolidayDay> holidayDays = new ArrayList<>();
        for (int[] day : daysOf(year, null)) {
            // day holds {0-11 month, day}, the form arrange expects. WorkDay results are dropped,
            // since only holidays are stored.
            CalendarDay calendarDay = orchestrator.arrange(year, day[0], day[1]);
            if (calendarDay instanceof HolidayDay) {
                holidayDays.add((HolidayDay) calendarDay);
            }
        }
        addHolidays(relationId, holidayDays);
    }

    @Override
    public CalendarMonth getCalendarMonth(String relationId, Integer month) {
        YearRelation relation = getRelation(relationId);
        int year = relation.getCalendarYear();
        Map<Integer, HolidayDay> holidayMap = new HashMap<>();
        // Keyed by day of month, which is unique within one month. Rows arrive ordered by date, so
        // if two rows share a day, the later one wins.
        listHoliday(relationId, month).forEach(holidayDay -> holidayMap.put(holidayDay.getHolidayDay(), holidayDay));

        List<int[]> days = daysOf(year, month);
        CalendarDay[] calendarDays = new CalendarDay[days.size()];
        for (int i = 0; i < calendarDays.length; i++) {
            int[] day = days.get(i);
            // A stored row is used whatever its type. Example: with mask 3, a Saturday that has no
            // row becomes WorkDay(publicHoliday=true).
            HolidayDay holidayDay = holidayMap.get(day[1]);
            //本应公休而不在节假日中的为调休工作日
            calendarDays[i] = holidayDay != null ? holidayDay
                    : new WorkDay(year, day[0], day[1], isPublicHoliday(relation.getPublicHoliday(), year, day[0], day[1]));
        }
        CalendarMonth calendarMonth = new CalendarMonth();
        calendarMonth.setYear(year);
        calendarMonth.setMonth(month);
        calendarMonth.setCalendarDays(calendarDays);
        return calendarMonth;
    }

    @Override
    public HolidayDay getCalendarDay(String holidayId) {
        // Rows become HolidayDay through toHolidayDay, because HolidayDay keeps plain fields
        // rather than a map.
        return super.getForBean(TABLE_WORK_HOLIDAY, holidayId, this::toHolidayDay);
    }

    @Override
    public void setWorkDay(String[] holidayIds) {
        // Deleting the row is all it takes: getCalendarMonth then shows that day as a WorkDay.
        super.delete(TABLE_WORK_HOLIDAY, holidayIds);
    }

    @Override
    public void setHolidayDay(String relationId, HolidayDay[] holidayDays) {
        int year = getRelation(relationId).getCalendarYear();
        for (HolidayDay holidayDay : holidayDays) {
            // Rebuilds the date from the relation's year and the stored 1-12 month, at local
            // midnight, replacing any date sent in. Example: holidayMonth 10 and holidayDay 1 give
            // Calendar month 9, day 1.
            holidayDay.setHolidayDate(new HolidayDay(year, holidayDay.getHolidayMonth() - 1, holidayDay.getHolidayDay()).getHolidayDate());
            // A blank or null id inserts a row; any other id updates that row.
            if (StringUtils.hasText(holidayDay.getHolidayId())) {
                super.update(TABLE_WORK_HOLIDAY, toPO(relationId, holidayDay));
            } else {
                super.add(TABLE_WORK_HOLIDAY, toPO(relationId, holidayDay));
            }
        }
    }

    @Override
    public void updateWorkCalendarByRelationID(YearRelation yearRelation) {
        // The new mask is written first. The relation is then re-read so that the year and mask
        // come from the stored row rather than from the argument.
        super.update(TABLE_WORK_CALENDAR_YEAR, yearRelation);
        String relationId = yearRelation.getRelationId();
        YearRelation relation = getRelation(relationId);
        int year = relation.getCalendarYear();

        //重建公休日，法定节假日保留
        Map<String, Object> paramMap = ParamMap.create("relationId", relationId)
                .set("holidayType", CalendarDay.HOLIDAYDAY_TYPE_PUBLIC).toMap();
        // Filters on HOLIDAY_TYPE 1, so rows of every other type survive the rebuild.
        DeleteBuilder deleteBuilder = new DeleteBuilder(super.getEntityDef(TABLE_WORK_HOLIDAY), paramMap);
        deleteBuilder.where("RELATION_ID", ConditionBuilder.ConditionType.EQUALS, "relationId")
                .and("HOLIDAY_TYPE", ConditionBuilder.ConditionType.EQUALS, "holidayType");
        super.executeUpdate(deleteBuilder.build());

        // Holds the dates still present after the delete, as millisecond values, and a rest day is
        // skipped when a kept row already sits on it. Example: a legal holiday on a Saturday with
        // mask 3 keeps its row and gets no second one.
        Set<Long> taken = listHoliday(relationId, null).stream().map(h -> h.getHolidayDate().getTime()).collect(Collectors.toSet());
        List<HolidayDay> holidayDays = new ArrayList<>();
        for (int[] day : daysOf(year, null)) {
            HolidayDay holidayDay = new HolidayDay(year, day[0], day[1]);
            if (isPublicHoliday(relation.getPublicHoliday(), year, day[0], day[1]) && !taken.contains(holidayDay.getHolidayDate().getTime())) {
                holidayDay.setHolidayType(CalendarDay.HOLIDAYDAY_TYPE_PUBLIC);
                holidayDay.setHolidayName("公休日");
                holidayDays.add(holidayDay);
            }
        }
        addHolidays(relationId, holidayDays);
    }

    @Override
    public void netUpdateHoliday(String relationId, Integer year, Integer month) {
        // Fetched before the delete, so if the fetch throws, no row of the month has been removed
        // yet. An empty result still clears the month.
        List<HolidayDay> holidayDays = new NetHolidayOrchestratorImpl(netHolidayUrl).getHoliday(year, month);

        // Deletes by the 1-12 holidayMonth within this relation, whatever the rows' type.
        Map<String, Object> paramMap = ParamMap.create("relationId", relationId).set("holidayMonth", month).toMap();
        DeleteBuilder deleteBuilder = new DeleteBuilder(super.getEntityDef(TABLE_WORK_HOLIDAY), paramMap);
        deleteBuilder.where("RELATION_ID", ConditionBuilder.ConditionType.EQUALS, "relationId")
                .and("HOLIDAY_MONTH", ConditionBuilder.ConditionType.EQUALS, "holidayMonth");
        super.executeUpdate(deleteBuilder.build());
        addHolidays(relationId, holidayDays);
    }

    @Override
    public List<HolidayDay> getHolidayByRelation(String relationId) {
        return listHoliday(relationId, null);
    }

    private YearRelation getRelation(String relationId) {
        // Used wherever a method needs the stored year or mask of a relation.
        return super.getForBean(TABLE_WORK_CALENDAR_YEAR, relationId, YearRelation::new);
    }

    /**
     * 年份关联的节假日，month 为空时取全年
     */
    private List<HolidayDay> listHoliday(String relationId, Integer month) {
        Map<String, Object> paramMap = ParamMap.create("relationId", relationId).set("holidayMonth", month).toMap();
        SelectBuilder builder = new SelectBuilder(super.getEntityDef(TABLE_WORK_HOLIDAY), paramMap);
        builder.where("RELATION_ID", ConditionBuilder.ConditionType.EQUALS, "relationId")
                .and("HOLIDAY_MONTH", ConditionBuilder.ConditionType.EQUALS, "holidayMonth")
                .orderBy().asc("HOLIDAY_DATE");
        return super.listForBean(builder.build(), this::toHolidayDay);
    }

    private void addHolidays(String relationId, List<HolidayDay> holidayDays) {
        // Skips the batch call when there is nothing to insert, for example with a mask of 0 in
        // updateWorkCalendarByRelationID.
        if (!holidayDays.isEmpty()) {
            super.batchAdd(TABLE_WORK_HOLIDAY, holidayDays.stream().map(h -> toPO(relationId, h)).collect(Collectors.toList()));
        }
    }

    private Map<String, Object> toPO(String relationId, HolidayDay holidayDay) {
        // Flattens a HolidayDay into a row map. The relation id comes from the argument, not from
        // the object, so copied and generated days land under the given relation.
        return ParamMap.create("holidayId", holidayDay.getHolidayId())
                .set("relationId", relationId)
                .set("holidayName", holidayDay.getHolidayName())
                .set("holidayType", holidayDay.getHolidayType())
                .set("holidayDate", holidayDay.getHolidayDate())
                .set("holidayMonth", holidayDay.getHolidayMonth())
                .set("holidayDay", holidayDay.getHolidayDay())
                .set("description", holidayDay.getDescription())
                .toMap();
    }

    /**
     * The row mapper for listHoliday and getCalendarDay; each column is read through ValueMap's
     * typed getters.
     */
    private HolidayDay toHolidayDay(Map<String, Object> row) {
        ValueMap valueMap = new ValueMap(row);
        HolidayDay holidayDay = new HolidayDay();
        holidayDay.setHolidayId(valueMap.getValueAsString("holidayId"));
        holidayDay.setRelationId(valueMap.getValueAsString("relationId"));
        holidayDay.setHolidayName(valueMap.getValueAsString("holidayName"));
        holidayDay.setHolidayType(valueMap.getValueAsInteger("holidayType"));
        holidayDay.setHolidayMonth(valueMap.getValueAsInteger("holidayMonth"));
        holidayDay.setHolidayDay(valueMap.getValueAsInteger("holidayDay"));
        holidayDay.setDescription(valueMap.getValueAsString("description"));
        // Copies the time into a new java.util.Date, so the held value is a plain Date whatever
        // type the row supplied.
        holidayDay.setHolidayDate(new Date(valueMap.getValueAsDate("holidayDate").getTime()));
        return holidayDay;
    }

    /**
     * 某年全部（month 为空）或某月（1-12）的每一天，元素为 {月份 0-11, 日}
     */
    private static List<int[]> daysOf(int year, Integer month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Starts on the 1st of January, or on the 1st of the given month, with 1-12 turned into
        // 0-11.
        calendar.set(year, month == null ? 0 : month - 1, 1);
        List<int[]> days = new ArrayList<>();
        // Stops when the year changes or, for a single month, when the month changes: a leap year
        // gives 366 entries, and February of a leap year gives 29. A month outside 1-12 rolls into
        // another year under Calendar's lenient default, so the list comes back empty.
        while (calendar.get(Calendar.YEAR) == year && (month == null || calendar.get(Calendar.MONTH) == month - 1)) {
            days.add(new int[]{calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)});
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * 按每周公休日掩码（周一=64 … 周日=1）判断某天是否公休，month 为 0-11
     */
    private static boolean isPublicHoliday(int mask, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        //DAY_OF_WEEK 周日=1 … 周六=7，换成 周一=1 … 周日=7
        int weekday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        // Monday is bit 6 and Sunday is bit 0. Example: a Saturday has DAY_OF_WEEK 7, so weekday
        // is (7+5)%7+1 = 6 and the bit is 1<<1 = 2. With mask 3, 3 & 2 = 2, so the day is a rest
        // day.
        return (mask & (1 << (7 - weekday))) != 0;
    }
}
