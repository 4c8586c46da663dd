/*
 * Builds, per year, the list of rest days. Weekends are generated locally, then festival days and
 * make-up workdays fetched from an HTTP holiday endpoint are merged in. getHoliday computes a year
 * once, stores it in a static map shared by all instances, and returns only the requested month's
 * entries. A festival replaces the weekend entry on the same date. A festival on a date that
 * already holds a festival gets its name appended. A make-up workday deletes the rest entry for
 * its date.
 */
package com.belvefen.kduck.module.workday.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvefen.kduck.module.workday.service.CalendarDay;
import com.belvefen.kduck.module.workday.service.HolidayDay;
import com.belvefen.kduck.module.workday.service.HolidayDayOrchestrator;
import com.belvefen.kduck.module.workday.service.WorkDay;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;
import java.util.stream.Collectors;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.springframework.util.CollectionUtils;

public class NetHolidayOrchestratorImpl implements HolidayDayOrchestrator {
    /**
     * Template URL whose YEAR_MONTH token getNetHoliday replaces with the year; the only
     * constructor overwrites this default.
     */
    private String BAIDU_URL = "http://opendata.baidu.com/api.php?query=YEAR_MONTH&resource_id=6018&format=json";

    /**
     * @param url 节假日接口地址（设置 kduck.workday.net-holiday-url），YEAR_MONTH 处替换为“<年>年”
     */
    public NetHolidayOrchestratorImpl(String url) {
        this.BAIDU_URL = url;
    }

    /**
     * Shared by all instances and keyed by year. A cached year is kept until the class is
     * unloaded.
     */
    static private final Map<Integer,List<HolidayDay>> holidayDays = Collections.synchronizedMap(new HashMap<>());
    /**
     * 获取默认的休假日
     * @param year  年份
     * @return List
     */
    private List<HolidayDay> getDefaultHoliday(int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        List<HolidayDay> holidayDays = new LinkedList<>();
        // For the Gregorian calendar this is 11, so the loop covers months 0 through 11.
        int maxMonth = calendar.getActualMaximum(Calendar.MONTH);
        for(int i = 0 ; i < maxMonth +1 ; i++){
            // Setting day 1 first makes the next call measure month i, e.g. February 2024 gives 29
            // days.
            calendar.set(year, i, 1);
            int maxDate = calendar.getActualMaximum(Calendar.DATE);
            for(int j = 0 ; j < maxDate ; j++){
                // Fields are set again for each day rather than rolled, so the date checked is
                // always day j+1 of month i.
                calendar.set(Calendar.YEAR,year);
                calendar.set(Calendar.MONTH,i);
                calendar.set(Calendar.DAY_OF_MONTH,j+1);
                int date = calendar.get(Calendar.DAY_OF_WEEK);
                if(date==Calendar.SUNDAY || date == Calendar.SATURDAY) {
                    // Month is passed in 0-11 form and day in 1-based form, e.g. i=0, j=5 is 6
                    // January.
                    HolidayDay holidayDay = new HolidayDay(year, /*0-11*/ i, j+ 1);
                    holidayDay.setHolidayType(HolidayDay.HOLIDAYDAY_TYPE_PUBLIC);
                    holidayDay.setHolidayName("公休日");
                    holidayDay.setDescription(null);
                    holidayDays.add(holidayDay);
                }
            }
        }

        return holidayDays;
    }

    /**
     * 获取年度法定节假日
     * @param year 年份
     * @return List
     */

    private List<CalendarDay> getNetHoliday(int year) {
        List<CalendarDay> calendarDays = new LinkedList<>();
        // For year 2024 the token becomes "2024年".
        String url = BAIDU_URL.replace("YEAR_MONTH", year+"年");
        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");
        try (CloseableHttpClient client = HttpClientBuilder.create().build();
             CloseableHttpResponse response = client.execute(new HttpGet(url))) {
            // Any other HTTP status skips parsing and returns the empty list.
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                String result = EntityUtils.toString(entity, "utf-8");
                JSONObject resultMap = (JSONObject) JSONObject.parse(result);
                String status = resultMap.getString("status");
                // Only a status of "0" is parsed; a missing status throws inside the try and so
                // also yields an empty list.
                if(status.equalsIgnoreCase("0")) {
                    JSONArray data = resultMap.getJSONArray("data");
                    if(!CollectionUtils.isEmpty(data)){
                        // Only the first element of data is read; without a holiday key the thrown
                        // exception is caught below and an empty list is returned.
                        JSONObject staticMap = data.getJSONObject(0);
                        if(staticMap==null || staticMap.get("holiday")==null){
                            throw new RuntimeException("无节假日信息");
                        }
                        JSONArray holidays = staticMap.getJSONArray("holiday");
                        if(!CollectionUtils.isEmpty(holidays)) {
                            for (int h = 0; h < holidays.size(); h++) {
                                JSONObject ho = holidays.getJSONObject(h);
                                JSONArray hos = ho.getJSONArray("list");
                                if (!CollectionUtils.isEmpty(hos)) {
                                    for (int j = 0; j < hos.size(); j++) {
                                        JSONObject hsss = hos.getJSONObject(j);
                                        // Each entry holds a yyyy-MM-dd date and a status; a parse
                                        // failure aborts all remaining entries through the catch.
                                        Date holidayDate = sfd.parse(hsss.getString("date"));
                                        int type = hsss.getIntValue("status");
                                        // Status 1 marks a rest day of the festival; any other
                                        // value becomes a make-up workday flagged as
                                        // publicHoliday.
                                        if (type==1) {
                                            HolidayDay holidayDay = new HolidayDay();
                                            // Only the first day of each festival group carries
                                            // the group's desc, so a multi-day festival is
                                            // described once.
                                            if (j == 0) {
                                                holidayDay.setDescription(ho.getString("desc"));
                                            } else {
                                                holidayDay.setDescription(null);
                                            }
                                            holidayDay.setHolidayName(ho.getString("name"));
                                            holidayDay.setHolidayType(HolidayDay.HOLIDAYDAY_TYPE_FESTIVAL);
                                            // Date.getDate is the day of month and getMonth is
                                            // 0-11, hence the +1: these entries store months as
                                            // 1-12.
                                            holidayDay.setHolidayDay(holidayDate.getDate());
                                            holidayDay.setHolidayMonth(holidayDate.getMonth() + 1);
                                            holidayDay.setHolidayDate(holidayDate);
                                            calendarDays.add(holidayDay);
                                        } else {
                                            WorkDay workDay = new WorkDay();
                                            workDay.setDate(holidayDate);
                                            workDay.setPublicHoliday(true);
                                            calendarDays.add(workDay);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so a failure partway returns the entries parsed
            // before it, and getHoliday caches that partial result.
            e.printStackTrace();
        }
        return calendarDays;
    }

    @Override
    public CalendarDay arrange(int year, int month, int day) {
        return null;
    }

    @Override
    public List<HolidayDay> getHoliday(int year, int month) {
        // Cache lookup by year; an absent or empty list triggers a full rebuild, so a year whose
        // list is empty is rebuilt on every call.
        List<HolidayDay> defaultHoliday = holidayDays.get(year);
        if (CollectionUtils.isEmpty(defaultHoliday)) {
            //公休日
            List<HolidayDay> holidayDays = getDefaultHoliday(year);
            //法定+调休
            List<CalendarDay> netHolidays = getNetHoliday(year);
            netHolidays.forEach(net -> {
                // Dates are matched by identical millisecond values, so both sides must carry the
                // same time of day to count as the same date.
                if (net instanceof HolidayDay) {
                    //公休日和法定冲突
                    boolean anyMatch = holidayDays.stream().anyMatch(x ->
                            net.getDate().getTime() == x.getHolidayDate().getTime()
                    );
                    if (anyMatch) {
                        Iterator<HolidayDay> iterator = holidayDays.iterator();
                        while(iterator.hasNext()){
                            HolidayDay next = iterator.next();
                            if (next.getHolidayDate().getTime() == ((CalendarDay) net).getDate().getTime()) {
                                // A date already holding a festival keeps that entry and gains the
                                // new name, e.g. "A" then "B" becomes "A,B"; return ends this
                                // lambda step without adding.
                                if (HolidayDay.HOLIDAYDAY_TYPE_FESTIVAL == next.getHolidayType()) {
                                    next.setHolidayName(next.getHolidayName()+","+((HolidayDay) net).getHolidayName());
                                    return;
                                } else {
                                    // The weekend entry is dropped so that the festival entry
                                    // added below takes its place.
                                    iterator.remove();
                                    break;
                                }

                            }
                        }
                        holidayDays.add((HolidayDay) net);
                    } else {
                        holidayDays.add((HolidayDay) net);
                    }
                } else if (net instanceof WorkDay) {
                    //工作日去除公休日的对应项
                    Iterator<HolidayDay> iterator = holidayDays.iterator();
                    // A make-up workday removes at most one matching rest entry; if none matches,
                    // the list is unchanged.
                    while(iterator.hasNext()){
                        HolidayDay next = iterator.next();
                        if (next.getHolidayDate().getTime() == ((CalendarDay) net).getDate().getTime()) {
                            iterator.remove();
                            break;
                        }

                    }
                } else {
                    throw new RuntimeException("类型转换失败");
                }
            });
            // Stores the merged list in the shared static cache; the local list of the same name
            // is the one built above.
            this.holidayDays.put(year,holidayDays);
        }

        // Filters on holidayMonth, so month must use the numbering the entries carry; entries from
        // the network hold 1-12.
        return this.holidayDays.get(year).stream().filter(x -> x.getHolidayMonth() == month).collect(Collectors.toList());
    }
}
