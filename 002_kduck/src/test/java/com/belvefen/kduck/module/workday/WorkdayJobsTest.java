/*
 * Exercises the work calendar endpoints under /workday over MockMvc on the booted program, reading
 * each JSON reply with JsonPath. A local HTTP server fed from a holidays file starts before the
 * context, and its port goes into the holiday URL property, so updateNetHolidays fetches from it.
 * Each test creates its own calendar through add, under a code no other test uses, then reads
 * month views through month and reduces each day to a short label with kind for comparison.
 * netHolidays stops that server partway through; no other test calls it.
 */
package com.belvefen.kduck.module.workday;

import com.belvefen.kduck.SignInTestSupport;
import com.jayway.jsonpath.JsonPath;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import stubs.holiday.HolidayApiStub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/** The work calendar jobs on the booted program; the holiday API stand-in runs on a free port. */
@SpringBootTest
@AutoConfigureMockMvc
class WorkdayJobsTest extends SignInTestSupport {

    /**
     * Static because the static DynamicPropertySource method starts it before the context exists;
     * netHolidays uses it to stop the server.
     */
    static HttpServer holidayApi;

    @DynamicPropertySource
    static void holidayApi(DynamicPropertyRegistry registry) throws Exception {
        // Port 0 lets the system pick a free port, read back from getAddress for the URL; the file
        // path is resolved against the working directory of the test run.
        holidayApi = HolidayApiStub.start(0, Paths.get("../stubs/holiday-api/holidays.txt"));
        registry.add("kduck.workday.net-holiday-url", () -> "http://127.0.0.1:" + holidayApi.getAddress().getPort()
                + "/api.php?query=YEAR_MONTH&resource_id=6018&format=json");
    }

    @Autowired
    MockMvc mockMvc;

    /** Every request carries a trusted client's token (the security chain). */
    @BeforeEach
    void signIn() {
        mockMvc = mockMvcWith(trustedToken());
    }

    /**
     * Every call must answer HTTP 200 with code 0, so a failing endpoint fails the test here; the
     * body is decoded as UTF-8 because the compared names are Chinese text.
     */
    String call(MockHttpServletRequestBuilder request) throws Exception {
        return mockMvc.perform(request).andExpect(status().isOk()).andExpect(jsonPath("$.code").value(0))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    /** Adds a calendar and returns {calendarId, relationId}. */
    String[] add(String code, int year) throws Exception {
        call(post("/workday/addCalendarList").param("calendarName", "标准").param("calendarCode", code)
                .param("calendarYear", "" + year).param("description", "d"));
        // pageSize 1000 keeps the new calendar on the first page; the code filter must find
        // exactly one row, which is why each test uses its own code.
        List<Map<String, Object>> found = JsonPath.read(call(get("/workday/getCalendarList").param("pageSize", "1000")),
                "$.data[?(@.calendarCode=='" + code + "')]");
        assertEquals(1, found.size());
        String calendarId = (String) found.get(0).get("calendarId");
        // The relation id ties the calendar to one year and is what the day, month and holiday
        // endpoints take.
        List<String> relationIds = JsonPath.read(found.get(0), "$.calendarYears[?(@.year==" + year + ")].relationId");
        return new String[]{calendarId, relationIds.get(0)};
    }

    List<Map<String, Object>> month(String relationId, int month) throws Exception {
        // calendarDays holds one entry per day of the month, so index 0 is the 1st and June gives
        // 30 entries.
        return JsonPath.read(call(get("/workday/getCalendarDetail").param("relationId", relationId).param("month", "" + month)),
                "$.data.calendarDays");
    }

    static String kind(Map<String, Object> day) {
        // Boolean.TRUE.equals treats a missing or null isHolidayDay as a workday; a rest day
        // becomes type:name, e.g. "1:公休日".
        return Boolean.TRUE.equals(day.get("isHolidayDay")) ? day.get("holidayType") + ":" + day.get("holidayName") : "work";
    }

    @Test
    void addListAndYears() throws Exception {
        String[] c = add("std", 2024);
        List<Object> years = JsonPath.read(call(get("/workday/getYearByCalendar").param("calendarId", c[0])), "$.data[*]");
        assertEquals(1, years.size());
        // The new calendar has exactly one year, whose relation id matches the one add found in
        // the list.
        assertEquals(c[1], JsonPath.read(years.get(0), "$.relationId"));
        assertEquals(2024, (int) JsonPath.read(years.get(0), "$.year"));
    }

    @Test
    void monthViewAndDay() throws Exception {
        List<Map<String, Object>> june = month(add("month", 2024)[1], 6);
        assertEquals(30, june.size());
        // 1 June 2024 is a Saturday and 3 June a Monday, so a fresh calendar marks weekends as
        // type 1 公休日 and weekdays as work.
        assertEquals("1:公休日", kind(june.get(0)));
        assertEquals("work", kind(june.get(2)));
        // The day detail is looked up by passing the holidayId from the month view as
        // calendarDayId.
        String day = call(get("/workday/getCalendarDayDetail").param("calendarDayId", (String) june.get(0).get("holidayId")));
        assertEquals("公休日", JsonPath.read(day, "$.data.holidayName"));
        assertEquals(1, (int) JsonPath.read(day, "$.data.holidayType"));
        assertTrue(JsonPath.read(day, "$.data.holidayDate") != null);
    }

    String setDays(String relationId) throws Exception {
        String firstDayId = (String) month(relationId, 6).get(0).get("holidayId");
        // Two ways to address a day: an entry with holidayMonth and holidayDay adds 10 June as
        // type 2 端午节, and an entry with an existing holidayId and type 0 turns 1 June back into a
        // workday.
        call(put("/workday/setCalendarDayDetail").contentType(MediaType.APPLICATION_JSON).content("{\"relationId\":\"" + relationId
                + "\",\"holidayInfos\":[{\"holidayMonth\":6,\"holidayDay\":10,\"holidayType\":2,\"holidayName\":\"端午节\"},"
                + "{\"holidayId\":\"" + firstDayId + "\",\"holidayType\":0}]}"));
        return firstDayId;
    }

    @Test
    void setDayDetail() throws Exception {
        String r = add("days", 2024)[1];
        setDays(r);
        List<Map<String, Object>> june = month(r, 6);
        // Index 9 is 10 June, now the added festival; index 0, 1 June, reads work after its type-0
        // update.
        assertEquals("2:端午节", kind(june.get(9)));
        assertEquals("work", kind(june.get(0)));
    }

    @Test
    void weeklyRestDaysAndReset() throws Exception {
        String r = add("rest", 2024)[1];
        setDays(r);
        // With rest days "7", the asserts show Saturday 8 June turning into work while Sunday 9
        // June stays 公休日 and the festival on the 10th is kept.
        call(post("/workday/setPublicHolidays").param("relationId", r).param("publicHolidays", "7"));
        List<Map<String, Object>> june = month(r, 6);
        assertEquals("work", kind(june.get(7)));
        assertEquals("1:公休日", kind(june.get(8)));
        assertEquals("2:端午节", kind(june.get(9)));
        // Reset restores the default weekend pattern and drops the edits: 1 and 8 June are 公休日
        // again and 10 June is work.
        call(post("/workday/resetCalendarList").param("relationId", r));
        june = month(r, 6);
        assertEquals("1:公休日 1:公休日 work", kind(june.get(0)) + " " + kind(june.get(7)) + " " + kind(june.get(9)));
    }

    @Test
    void holidaysAndRename() throws Exception {
        String[] c = add("rename", 2024);
        List<Map<String, Object>> holidays = JsonPath.read(call(get("/workday/getHolidayByRelation").param("relationId", c[1])), "$.data");
        // 2024 starts on a Monday and has 366 days, 52 weeks plus a Monday and a Tuesday, so it
        // holds 52 Saturdays and 52 Sundays: 104 default rest days.
        assertEquals(104, holidays.size());
        // holidayDate comes back as a number, epoch milliseconds, as holidayDates converts it.
        assertTrue(holidays.get(0).get("holidayId") != null && holidays.get(0).get("holidayDate") instanceof Number);
        call(put("/workday/updateCalendarList").param("calendarId", c[0]).param("calendarName", "标准2"));
        List<String> names = JsonPath.read(call(get("/workday/getCalendarList").param("pageSize", "1000")),
                "$.data[?(@.calendarCode=='rename')].calendarName");
        assertEquals("标准2", names.get(0));
    }

    @Test
    void holidayDates() throws Exception {
        String r = add("oct", 2026)[1];
        call(put("/workday/setCalendarDayDetail").contentType(MediaType.APPLICATION_JSON).content("{\"relationId\":\"" + r
                + "\",\"holidayInfos\":[{\"holidayMonth\":10,\"holidayDay\":1,\"holidayType\":2,\"holidayName\":\"国庆节\"},"
                + "{\"holidayMonth\":10,\"holidayDay\":2,\"holidayType\":2,\"holidayName\":\"国庆节\"}]}"));
        List<Number> dates = JsonPath.read(call(get("/workday/getHolidayByRelation").param("relationId", r)),
                "$.data[?(@.holidayName=='国庆节')].holidayDate");
        // The milliseconds become dates in the JVM's default zone and are sorted, so reply order
        // doesn't matter; both set days must come back as 1 and 2 October 2026.
        assertEquals("[2026-10-01, 2026-10-02]", dates.stream()
                .map(d -> Instant.ofEpochMilli(d.longValue()).atZone(ZoneId.systemDefault()).toLocalDate()).sorted().collect(Collectors.toList()).toString());
    }

    @Test
    void copyAndDelete() throws Exception {
        String[] c = add("src", 2024);
        setDays(c[1]);
        // The copy is made from the source after setDays, so it must carry those edits too.
        call(post("/workday/copyCalendarList").param("sourceCalendarId", c[0]).param("calendarName", "副本").param("calendarCode", "copy"));
        List<Map<String, Object>> copies = JsonPath.read(call(get("/workday/getCalendarList").param("pageSize", "1000")),
                "$.data[?(@.calendarCode=='copy')]");
        String copyId = (String) copies.get(0).get("calendarId");
        String copyRelation = JsonPath.read(copies.get(0), "$.calendarYears[0].relationId");
        assertEquals(2024, (int) JsonPath.read(copies.get(0), "$.calendarYears[0].year"));
        // The two June views must match once the holidayId values, which differ between source and
        // copy, are stripped out.
        assertEquals(month(c[1], 6).toString().replaceAll("\"holidayId\":\"\\d+\"", ""),
                month(copyRelation, 6).toString().replaceAll("\"holidayId\":\"\\d+\"", ""));

        // Both ids go in one comma-separated parameter; afterwards neither calendar is listed, the
        // source has no years and the copy's relation has no holidays left.
        call(delete("/workday/deleteCalendarList").param("calendarId", c[0] + "," + copyId));
        String list = call(get("/workday/getCalendarList").param("pageSize", "1000"));
        assertEquals(0, ((List<?>) JsonPath.read(list, "$.data[?(@.calendarCode in ['src','copy'])]")).size());
        assertEquals(0, ((List<?>) JsonPath.read(call(get("/workday/getYearByCalendar").param("calendarId", c[0])), "$.data")).size());
        assertEquals(0, ((List<?>) JsonPath.read(call(get("/workday/getHolidayByRelation").param("relationId", copyRelation)), "$.data")).size());
    }

    @Test
    void netHolidays() throws Exception {
        String r25 = add("net25", 2025)[1];
        call(post("/workday/updateNetHolidays").param("relationId", r25).param("year", "2025").param("month", "10"));
        List<Map<String, Object>> october = month(r25, 10);
        // 1 to 3 October become 国庆节 and Saturday 4 October stays 公休日, while Saturday 11 October
        // reads work, so the fetched data can also turn a weekend into a workday.
        assertEquals("2:国庆节 2:国庆节 2:国庆节 1:公休日 work", kind(october.get(0)) + " " + kind(october.get(1)) + " "
                + kind(october.get(2)) + " " + kind(october.get(3)) + " " + kind(october.get(10)));

        // With the server stopped, the next fetch still answers code 0 and keeps the default
        // pattern: Thursday 1 January 2026 is work and the weekend of 3 and 4 January stays 公休日.
        holidayApi.stop(0);
        String r26 = add("net26", 2026)[1];
        call(post("/workday/updateNetHolidays").param("relationId", r26).param("year", "2026").param("month", "1"));
        List<Map<String, Object>> january = month(r26, 1);
        assertEquals("work 1:公休日 1:公休日", kind(january.get(0)) + " " + kind(january.get(2)) + " " + kind(january.get(3)));
    }

    @Test
    void addWithoutDescriptionStoresNothing() throws Exception {
        // Without description the request does not complete normally: MockMvc rethrows the
        // failure, whose cause carries this message, and no calendar with the code is stored.
        Exception e = assertThrows(Exception.class, () -> mockMvc.perform(post("/workday/addCalendarList")
                .param("calendarName", "x").param("calendarCode", "nodesc").param("calendarYear", "2024")));
        assertEquals("description不能为null", e.getCause().getMessage());
        assertEquals(0, ((List<?>) JsonPath.read(call(get("/workday/getCalendarList").param("pageSize", "1000")),
                "$.data[?(@.calendarCode=='nodesc')]")).size());
    }
}
