/*
 * Checks two workday rules without a Spring context. The first sends weekdays 6 and 7 through the
 * controller proxy and captures the YearRelation it hands to a mocked calendar service. The second
 * serves a holiday file through a local HTTP stub and asks the orchestrator for single months.
 */
package com.belvefen.kduck.module.workday;

import com.belvefen.kduck.module.workday.service.CalendarDay;
import com.belvefen.kduck.module.workday.service.HolidayDay;
import com.belvefen.kduck.module.workday.service.WorkCalendarService;
import com.belvefen.kduck.module.workday.service.YearRelation;
import com.belvefen.kduck.module.workday.service.impl.NetHolidayOrchestratorImpl;
import com.belvefen.kduck.module.workday.web.WorkdayControllerProxyImpl;
import com.belvefen.kduck.module.workday.web.model.SetPublicHolidaysModel;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.ArgumentCaptor;
import org.mockito.Mockito;
import org.springframework.test.util.ReflectionTestUtils;

import stubs.holiday.HolidayApiStub;

import static org.junit.jupiter.api.Assertions.assertEquals;

class WorkdayRulesTest {

    @Test
    void saturdayAndSundayGiveMaskThree() throws Exception {
        WorkCalendarService service = Mockito.mock(WorkCalendarService.class);
        WorkdayControllerProxyImpl proxy = new WorkdayControllerProxyImpl();
        // The mock is written straight into the field named workCalendarService, so renaming that
        // field in the proxy breaks this test.
        ReflectionTestUtils.setField(proxy, "workCalendarService", service);
        SetPublicHolidaysModel model = new SetPublicHolidaysModel();
        model.setRelationId("r");
        model.setPublicHolidays(Arrays.asList(6, 7));
        proxy.setPublicHolidays(model);
        ArgumentCaptor<YearRelation> relation = ArgumentCaptor.forClass(YearRelation.class);
        Mockito.verify(service).updateWorkCalendarByRelationID(relation.capture());
        // Days 6 and 7 are expected to fold into the single mask value 3.
        assertEquals(3, relation.getValue().getPublicHoliday());
    }

    @Test
    void festivalsReplaceWeekendsAndJoinNames(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("holidays.txt");
        // 2027-05-01 is a Saturday; two festivals fall on 2027-10-01
        Files.write(file, Arrays.asList("2027-05-01,1,劳动节,", "2027-10-1,1,国庆节,", "2027-10-1,1,中秋节,"), StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back below to build the request
        // URL.
        HttpServer server = HolidayApiStub.start(0, file);
        try {
            NetHolidayOrchestratorImpl orchestrator = new NetHolidayOrchestratorImpl("http://127.0.0.1:"
                    + server.getAddress().getPort() + "/api.php?query=YEAR_MONTH&resource_id=6018&format=json");
            List<HolidayDay> mayFirst = orchestrator.getHoliday(2027, 5).stream()
                    .filter(h -> h.getHolidayDay() == 1).collect(Collectors.toList());
            // The Saturday festival comes back as one entry of festival type, not as a weekend day
            // plus a festival.
            assertEquals(1, mayFirst.size());
            assertEquals(CalendarDay.HOLIDAYDAY_TYPE_FESTIVAL + ":劳动节", mayFirst.get(0).getHolidayType() + ":" + mayFirst.get(0).getHolidayName());
            List<String> octoberFirst = orchestrator.getHoliday(2027, 10).stream()
                    .filter(h -> h.getHolidayDay() == 1).map(HolidayDay::getHolidayName).collect(Collectors.toList());
            // Both October rows use the unpadded date 2027-10-1, and the result is one entry whose
            // name joins the two names with a comma in file order.
            assertEquals(Arrays.asList("国庆节,中秋节"), octoberFirst);
        } finally {
            // Stopping in finally with delay 0 frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
