/*
 * Implements the workday controller proxy as a Spring bean that turns web request models into
 * WorkCalendar, YearRelation and HolidayDay objects, delegates to WorkCalendarService and maps the
 * results back into JSON response objects. The injected service is the only state, so every call
 * is stateless on this side. Year relations, which tie a calendar to one year, are the key that
 * the month view, the holiday list, the reset and the weekday mask all work on. The write methods
 * (update, add, copy, reset, delete, set day detail, net update, set public holidays) return null
 * rather than a response object, so only the read methods return data.
 */
package com.belvefen.kduck.module.workday.web;

import com.belvefen.kduck.module.workday.service.CalendarDay;
import com.belvefen.kduck.module.workday.service.CalendarMonth;
import com.belvefen.kduck.module.workday.service.HolidayDay;
import com.belvefen.kduck.module.workday.service.WorkCalendar;
import com.belvefen.kduck.module.workday.service.WorkCalendarService;
import com.belvefen.kduck.module.workday.service.WorkDay;
import com.belvefen.kduck.module.workday.service.YearRelation;
import com.belvefen.kduck.module.workday.service.impl.DefaultHolidayDayOrchestratorImpl;
import com.belvefen.kduck.module.workday.web.json.AddCalendarListResponse;
import com.belvefen.kduck.module.workday.web.json.CalendarDaysData;
import com.belvefen.kduck.module.workday.web.json.CalendarYearsData;
import com.belvefen.kduck.module.workday.web.json.CopyCalendarListResponse;
import com.belvefen.kduck.module.workday.web.json.DeleteCalendarListResponse;
import com.belvefen.kduck.module.workday.web.json.GetCalendarDayDetailResponse;
import com.belvefen.kduck.module.workday.web.json.GetCalendarDetailResponse;
import com.belvefen.kduck.module.workday.web.json.GetCalendarListResponse;
import com.belvefen.kduck.module.workday.web.json.GetHolidayByRelationResponse;
import com.belvefen.kduck.module.workday.web.json.GetYearByCalendarResponse;
import com.belvefen.kduck.module.workday.web.json.ResetCalendarListResponse;
import com.belvefen.kduck.module.workday.web.json.SetCalendarDayDetailResponse;
import com.belvefen.kduck.module.workday.web.json.SetPublicHolidaysResponse;
import com.belvefen.kduck.module.workday.web.json.UpdateCalendarListResponse;
import com.belvefen.kduck.module.workday.web.json.UpdateNetHolidaysResponse;
import com.belvefen.kduck.module.workday.web.model.AddCalendarListModel;
import com.belvefen.kduck.module.workday.web.model.CopyCalendarListModel;
import com.belvefen.kduck.module.workday.web.model.HolidayInfosData;
import com.belvefen.kduck.module.workday.web.model.ResetCalendarListModel;
import com.belvefen.kduck.module.workday.web.model.SetCalendarDayDetailModel;
import com.belvefen.kduck.module.workday.web.model.SetPublicHolidaysModel;
import com.belvefen.kduck.module.workday.web.model.UpdateCalendarListModel;
import com.belvefen.kduck.module.workday.web.model.UpdateNetHolidaysModel;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.web.exception.JsonException;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class WorkdayControllerProxyImpl implements WorkdayControllerProxy{
    /**
     * Sole collaborator; each method below delegates its storage and lookup work to this service.
     */
    @Autowired
    private WorkCalendarService workCalendarService;

    @Override
    public List<GetCalendarListResponse> getCalendarList(Page page) throws JsonException {
        // Loads one page of calendars, then attaches each calendar's years to it in memory.
        List<WorkCalendar> workCalendars = workCalendarService.listWorkCalendar(page);

        // Fetches the year relations for every calendar on the page in a single batched call
        // instead of one call per calendar.
        List<YearRelation> yearRelation = workCalendarService.getYearRelation(workCalendars.stream().map(WorkCalendar::getCalendarId).toArray(String[]::new));

        return workCalendars.stream().map(x -> {
            GetCalendarListResponse respones = new GetCalendarListResponse();
            // Copies the properties whose names match from the calendar into the response; the
            // year list is filled in separately below.
            BeanUtils.copyProperties(x,respones);

            // Matches relations to this calendar by calendar id, scanning the whole batch once per
            // calendar.
            List<YearRelation> yearRelations = yearRelation.stream().filter(year -> year.getCalendarId().equals(x.getCalendarId()))
                    .collect(Collectors.toList());

            // A calendar with no year relations never has setCalendarYears called, so its field
            // keeps the response's default value rather than getting an empty list.
            if(!CollectionUtils.isEmpty(yearRelations)){
                List<CalendarYearsData> calendarYearsData = yearRelations.stream().map(relation -> {
                    CalendarYearsData yearsData = new CalendarYearsData();
                    yearsData.setRelationId(relation.getRelationId());
                    yearsData.setYear(relation.getCalendarYear());
                    return yearsData;
                }).collect(Collectors.toList());

                respones.setCalendarYears(calendarYearsData);
            }

            return respones;
        }).collect(Collectors.toList());
    }

    @Override
    public UpdateCalendarListResponse updateCalendarList(UpdateCalendarListModel updateCalendarListModel) throws JsonException {
        WorkCalendar calendar = new WorkCalendar();
        // Only properties whose names match are copied; WorkCalendar properties the model lacks
        // stay at their defaults and are still handed to updateWorkCalendar.
        BeanUtils.copyProperties(updateCalendarListModel,calendar);

        workCalendarService.updateWorkCalendar(calendar);
        return null;
    }

    @Override
    public AddCalendarListResponse addCalendarList(AddCalendarListModel addCalendarListModel) throws JsonException {
        WorkCalendar workCalendar = new WorkCalendar();
        workCalendar.setCalendarName(addCalendarListModel.getCalendarName());
        workCalendar.setCalendarCode(addCalendarListModel.getCalendarCode());
        workCalendar.setDescription(addCalendarListModel.getDescription());
        // Calendars created through this endpoint are always marked TYPE_CUSTOMIZE.
        workCalendar.setCalendarType(WorkCalendar.TYPE_CUSTOMIZE);

        YearRelation yearRelation = new YearRelation();
        // Initial weekday mask 3 = 2 + 1, which is the value setPublicHolidays computes for the
        // list [6, 7] (1 << 1 plus 1 << 0).
        yearRelation.setPublicHoliday(3);
        yearRelation.setCalendarYear(addCalendarListModel.getCalendarYear());
        workCalendarService.addWorkCalendar(workCalendar,yearRelation);

        return null;
    }

    @Override
    public CopyCalendarListResponse copyCalendarList(CopyCalendarListModel copyCalendarListModel) throws JsonException {
        // Name and code come from the request, while the description is taken from the source
        // calendar below.
        WorkCalendar calendar = new WorkCalendar();
        calendar.setCalendarCode(copyCalendarListModel.getCalendarCode());
        calendar.setCalendarName(copyCalendarListModel.getCalendarName());
        calendar.setCalendarType(WorkCalendar.TYPE_CUSTOMIZE);

        WorkCalendar workCalendar = workCalendarService.getWorkCalendar(copyCalendarListModel.getSourceCalendarId());
        // Passes only the source calendar's own year relations to the clone, looked up by the id
        // of the loaded calendar.
        List<YearRelation> yearRelation = workCalendarService.getYearRelation(new String[]{workCalendar.getCalendarId()});

        calendar.setDescription(workCalendar.getDescription());

        workCalendarService.cloneWorkCalendar(copyCalendarListModel.getSourceCalendarId(),calendar,yearRelation);
        return null;
    }

    @Override
    public ResetCalendarListResponse resetCalendarList(ResetCalendarListModel resetCalendarListModel) throws JsonException {
        // A new DefaultHolidayDayOrchestratorImpl is created on each call, and the service
        // re-initialises the days of the given year relation with it.
        workCalendarService.initWorkCalendar(resetCalendarListModel.getRelationId(),new DefaultHolidayDayOrchestratorImpl());

        return null;
    }

    @Override
    public DeleteCalendarListResponse deleteCalendarList(List<String> calendarId) throws JsonException {
        // The service takes an array, so the id list is copied into one of exactly its size.
        workCalendarService.deleteWorkCalendar(calendarId.toArray(new String[calendarId.size()]));
        return null;
    }

    @Override
    public GetCalendarDetailResponse getCalendarDetail(String relationId, Integer month) throws JsonException {
        // Builds the month view for one year relation and keeps the order of the days in the
        // service's array.
        CalendarMonth calendarMonth = workCalendarService.getCalendarMonth(relationId, month);

        GetCalendarDetailResponse respones = new GetCalendarDetailResponse();
        respones.setYear(calendarMonth.getYear());
        respones.setMonth(calendarMonth.getMonth());
        CalendarDay[] calendarDays = calendarMonth.getCalendarDays();
        List<CalendarDaysData> calendarDaysData = new LinkedList<>();
        for (int i = 0; i < calendarDays.length; i++){
            CalendarDay calendarDay = calendarDays[i];
            CalendarDaysData daysData = new CalendarDaysData();
            daysData.setDate(calendarDay.getDate());
            // Work days only carry their date and the public-holiday flag, while holiday days also
            // carry id, name, description and type.
            if(calendarDay instanceof WorkDay){
                daysData.setIsHolidayDay(false);
                WorkDay work = (WorkDay) calendarDay;
                daysData.setIsPublicHoliday(work.isPublicHoliday());
            }else if(calendarDay instanceof HolidayDay){
                daysData.setIsHolidayDay(true);
                HolidayDay holidayDay = (HolidayDay) calendarDay;
                daysData.setHolidayId(holidayDay.getHolidayId());
                daysData.setHolidayName(holidayDay.getHolidayName());
                daysData.setDescription(holidayDay.getDescription());
                daysData.setHolidayType(holidayDay.getHolidayType());
            }else {
                // Any day that is neither a WorkDay nor a HolidayDay aborts the whole month
                // response, not just that day.
                throw new JsonException("类型转换错误");
            }

            calendarDaysData.add(daysData);
        }
        respones.setCalendarDays(calendarDaysData);
        return respones;
    }

    @Override
    public GetCalendarDayDetailResponse getCalendarDayDetail(String calendarDayId) throws JsonException {
        HolidayDay calendarDay = workCalendarService.getCalendarDay(calendarDayId);

        GetCalendarDayDetailResponse respones = new GetCalendarDayDetailResponse();
        // The response is filled purely by copying the properties whose names match on the
        // HolidayDay.
        BeanUtils.copyProperties(calendarDay,respones);

        return respones;
    }

    @Override
    public SetCalendarDayDetailResponse setCalendarDayDetail(SetCalendarDayDetailModel setCalendarDayDetailModel) throws JsonException {
        List<HolidayInfosData> holidayInfos = setCalendarDayDetailModel.getHolidayInfos();
        String relationId = setCalendarDayDetailModel.getRelationId();
        // Each request entry becomes a HolidayDay tied to the request's relationId, whatever
        // relation the entry itself came from.
        List<HolidayDay> holidayDays = holidayInfos.stream().map(x -> {
            HolidayDay holidayDay = new HolidayDay();
            holidayDay.setHolidayId(x.getHolidayId());
            holidayDay.setHolidayName(x.getHolidayName());
            holidayDay.setDescription(x.getDescription());
            holidayDay.setRelationId(relationId);
            holidayDay.setHolidayType(x.getHolidayType());
            holidayDay.setHolidayMonth(x.getHolidayMonth());
            holidayDay.setHolidayDay(x.getHolidayDay());
            return holidayDay;
        }).collect(Collectors.toList());

        // Splits the entries by type: entries of the workday type are reverted by holiday id only,
        // and all others are saved as full holiday records.
        String[] toWorkDays = holidayDays.stream().filter(holidayDay -> holidayDay.getHolidayType() == CalendarDay.HOLIDAYDAY_TYPE_WORKDAY).map(HolidayDay::getHolidayId).toArray(String[]::new);
        HolidayDay[] toUpdateDays = holidayDays.stream().filter(holidayDay -> holidayDay.getHolidayType() != CalendarDay.HOLIDAYDAY_TYPE_WORKDAY).toArray(HolidayDay[]::new);
        // setWorkDay runs before setHolidayDay, and either call is skipped when its part is empty,
        // so an empty holidayInfos list touches nothing.
        if(toWorkDays != null && toWorkDays.length > 0){
            workCalendarService.setWorkDay(toWorkDays);
        }
        if(toUpdateDays != null && toUpdateDays.length > 0){
            workCalendarService.setHolidayDay(relationId,toUpdateDays);
        }

        return null;
    }

    @Override
    public UpdateNetHolidaysResponse updateNetHolidays(UpdateNetHolidaysModel updateNetHolidaysModel) throws JsonException {
        // Forwards the id from getRalendarId together with year and month to the service's online
        // holiday update.
        workCalendarService.netUpdateHoliday(updateNetHolidaysModel.getRalendarId(),updateNetHolidaysModel.getYear(),updateNetHolidaysModel.getMonth());
        return null;
    }

    @Override
    public SetPublicHolidaysResponse setPublicHolidays(SetPublicHolidaysModel setPublicHolidaysModel) throws JsonException {
        // Weekday x contributes 1 << (7 - x): [1] gives 64, [6, 7] gives 2 + 1 = 3. Because the
        // bits are summed, not OR-ed, a duplicate carries into the next bit: [7, 7] gives 2, the
        // same as [6].
        List<Integer> publicHolidays = setPublicHolidaysModel.getPublicHolidays();

        // each selected weekday sets one bit of the mask
        int sum = publicHolidays.stream().map(x -> 1 << (7 - x)).mapToInt(Integer::intValue).sum();
        // Only relationId and the mask are set, so the service updates that single year relation
        // by its id.
        YearRelation yearRelation = new YearRelation();
        yearRelation.setRelationId(setPublicHolidaysModel.getRelationId());
        yearRelation.setPublicHoliday(sum);
        workCalendarService.updateWorkCalendarByRelationID(yearRelation);
        return null;
    }

    @Override
    public List<GetYearByCalendarResponse> getYearByCalendar(String calendarId) throws JsonException {
        // Reduces each year relation to its relation id and year for the year picker.
        return workCalendarService.getYearByCalendar(calendarId).stream().map(x -> {
            GetYearByCalendarResponse response = new GetYearByCalendarResponse();
            response.setRelationId(x.getRelationId());
            response.setYear(x.getCalendarYear());
            return response;
        }).collect(Collectors.toList());
    }

    @Override
    public List<GetHolidayByRelationResponse> getHolidayByRelation(String relationId) throws JsonException {
        return workCalendarService.getHolidayByRelation(relationId).stream().map(x -> {
            GetHolidayByRelationResponse response = new GetHolidayByRelationResponse();
            response.setHolidayId(x.getHolidayId());
            response.setHolidayName(x.getHolidayName());
            // The holiday date is sent as the value of its getTime() call rather than as a date
            // object.
            response.setHolidayDate(x.getHolidayDate().getTime());
            return response;
        }).collect(Collectors.toList());
    }
}
