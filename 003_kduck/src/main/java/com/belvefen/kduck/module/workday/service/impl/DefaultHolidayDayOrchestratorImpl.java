/*
 * Classifies one date as a rest day or a workday by weekday alone. Saturday and Sunday become
 * public rest days, and every other day becomes a plain workday.
 */
package com.belvefen.kduck.module.workday.service.impl;

import com.belvefen.kduck.module.workday.service.CalendarDay;
import com.belvefen.kduck.module.workday.service.HolidayDay;
import com.belvefen.kduck.module.workday.service.HolidayDayOrchestrator;
import com.belvefen.kduck.module.workday.service.WorkDay;

import java.util.Calendar;
import java.util.List;

public class DefaultHolidayDayOrchestratorImpl implements HolidayDayOrchestrator{

    /**
     * One Calendar per instance, overwritten by each arrange call, so it is state shared across
     * all calls on this instance.
     */
    private Calendar calendar = Calendar.getInstance();

    @Override
    public CalendarDay arrange(int year, int month, int day){
        calendar.set(Calendar.YEAR,year);
        // Month uses Calendar's 0-11 numbering, so 0 is January; the same value is passed on to
        // the day objects built below.
        calendar.set(Calendar.MONTH,month);
        calendar.set(Calendar.DAY_OF_MONTH,day);

        int date = calendar.get(Calendar.DAY_OF_WEEK);
        if(date==Calendar.SATURDAY||date==Calendar.SUNDAY) {
            HolidayDay holidayDay = new HolidayDay(year, /*0-11*/ month, day);
            holidayDay.setHolidayType(HolidayDay.HOLIDAYDAY_TYPE_PUBLIC);
            holidayDay.setHolidayName("公休日");
            return holidayDay;
        } else {
            return new WorkDay(year, /*0-11*/ month, day, false);
        }
    }

    @Override
    public List<HolidayDay> getHoliday(int year, int month) {
        return null;
    }
}
