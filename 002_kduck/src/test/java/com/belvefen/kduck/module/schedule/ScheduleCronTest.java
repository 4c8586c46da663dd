/*
 * Tests cron and fixed-time firing and the run-statistics report of the embedded scheduler by
 * booting the whole program and reading the xxl_job_log, xxl_job_info and xxl_job_log_report
 * tables. Running jobs are made with runningJob and watched with awaitLogs, while jobId and BASE
 * come from ScheduleExecutorTest. Each test switches its job off again in a finally block through
 * setStatus, so later tests don't see it still firing. Standard output is captured so the
 * scheduler's log lines can be matched. Timing rests on real sleeps and on polling the log table.
 */
package com.belvefen.kduck.module.schedule;

import com.belvefen.kduck.SignInTestSupport;

import com.belvefen.kduck.module.schedule.service.JobInfo;
import com.belvefen.kduck.module.schedule.service.JobInfoService;
import com.jayway.jsonpath.JsonPath;
import com.xxl.job.admin.core.conf.XxlJobAdminConfig;
import com.xxl.job.core.util.DateUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;

import static com.belvefen.kduck.module.schedule.ScheduleExecutorTest.BASE;
import static com.belvefen.kduck.module.schedule.ScheduleExecutorTest.awaitLogs;
import static com.belvefen.kduck.module.schedule.ScheduleExecutorTest.jobId;
import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

/**
 * Cron firing and run statistics, booting the whole program (report refreshed every
 * second by the test settings); the jobs' handlers come from {@link PlanJobTestBean}.
 */
@ExtendWith(OutputCaptureExtension.class)
class ScheduleCronTest extends SignInTestSupport {

    /**
     * Injected, then replaced before each test by an instance carrying the token.
     */
    @Autowired
    private MockMvc mockMvc;

    /** Every request carries a trusted client's token (the security chain). */
    @BeforeEach
    void signIn() {
        mockMvc = mockMvcWith(trustedToken());
    }
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private JobInfoService jobInfoService;

    /** a stored job at trigger_status 1 running demoChild */
    static String runningJob(JobInfoService jobInfoService, int jobType, String cron, String tmpJobConfig) {
        // jobType 1 fires by jobCron, and jobType 2 by the executeTimes list in tmpJobConfig. The
        // job code is made unique from System.nanoTime in base 36. The handler demoChild does
        // nothing, so each run should end with handle_code 200.
        JobInfo jobInfo = new JobInfo();
        jobInfo.setJobCode("t" + Long.toString(System.nanoTime(), 36));
        jobInfo.setJobName("cron");
        jobInfo.setGlueType("BEAN");
        jobInfo.setExecutorHandler("demoChild");
        jobInfo.setExecutorBlockStrategy("SERIAL_EXECUTION");
        jobInfo.setJobCron(cron);
        jobInfo.setJobType(jobType);
        jobInfo.setTmpJobConfig(tmpJobConfig);
        return jobInfoService.addJobInfo(jobInfo);
    }

    /**
     * Counts every log row of the job, whatever its trigger or handle codes.
     */
    static int logCount(JdbcTemplate jdbcTemplate, String jobId) {
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM xxl_job_log WHERE job_id = ?", Integer.class, jobId);
    }

    /**
     * triggerStatus 0 stops the job; the reply is not checked.
     */
    private void setStatus(String jobId, int triggerStatus) throws Exception {
        mockMvc.perform(put(BASE + "updateTaskStatus?jobId=" + jobId + "&triggerStatus=" + triggerStatus));
    }

    // 1
    @Test
    void cronFiresUntilStopped() throws Exception {
        String id = runningJob(jobInfoService, 1, "*/1 * * * * ?", null);
        try {
            assertEquals(2, awaitLogs(jdbcTemplate, id, new Date(0), 2, "handle_code = 200").size());
        } finally {
            // Stopping inside finally keeps a failed assertion from leaving a job that fires every
            // second for the rest of the run.
            setStatus(id, 0);
        }
        // The 1.5 s pause lets a run triggered just before the stop write its row; after that the
        // count must stay the same over the next 2 s.
        Thread.sleep(1500);
        int stopped = logCount(jdbcTemplate, id);
        Thread.sleep(2000);
        assertEquals(stopped, logCount(jdbcTemplate, id));
    }

    // 2
    @Test
    void tmpJobRunsOnceAtItsTime() throws Exception {
        // The single fire time lies 2 s ahead and is written in the date-time text form that
        // executeTimes uses.
        String at = DateUtil.formatDateTime(new Date(System.currentTimeMillis() + 2000));
        String id = runningJob(jobInfoService, 2, null, "{\"executeTimes\":[\"" + at + "\"]}");
        try {
            // After the first successful run, another 1.5 s and a count of all rows (1 = 1) must
            // still give one, so the time fires only once.
            assertEquals(1, awaitLogs(jdbcTemplate, id, new Date(0), 1, "handle_code = 200").size());
            Thread.sleep(1500);
            List<Map<String, Object>> logs = awaitLogs(jdbcTemplate, id, new Date(0), 1, "1 = 1");
            assertEquals(1, logs.size());
            // The recorded trigger_time must be within 1000 ms of the requested time.
            assertEquals(DateUtil.parseDateTime(at).getTime(), ((Date) logs.get(0).get("trigger_time")).getTime(), 1000);
        } finally {
            setStatus(id, 0);
        }
    }

    // 3
    @Test
    void runStatisticsCountTodaysRuns() throws Exception {
        // One passing job and one failing job are run so today's log holds both outcomes;
        // handle_code <> 0 waits for each run's result.
        Date since = new Date();
        for (String code : new String[]{"demoChild", "failJob"}) {
            mockMvc.perform(get(BASE + "executeTask?jobId=" + jobId(jdbcTemplate, code)));
            assertEquals(1, awaitLogs(jdbcTemplate, jobId(jdbcTemplate, code), since, 1, "handle_code <> 0").size());
        }
        // The expected series come from the log itself: runs since midnight, successes (200) and
        // running rows, with failed as the remainder. For example, 10 runs with 7 successes and 1
        // running give 3 - 1 = 2 failed.
        String today = DateUtil.formatDate(new Date());
        String where = " FROM xxl_job_log WHERE trigger_time >= ?";
        Date dayStart = DateUtil.parseDate(today);
        int runs = jdbcTemplate.queryForObject("SELECT COUNT(*)" + where, Integer.class, dayStart);
        int success = jdbcTemplate.queryForObject("SELECT COUNT(*)" + where + " AND handle_code = 200", Integer.class, dayStart);
        // the given report rule: running = trigger_code 0 or 100 without a result; the rest not successful counts as failed
        int running = jdbcTemplate.queryForObject("SELECT COUNT(*)" + where + " AND trigger_code IN (0, 100) AND handle_code = 0", Integer.class, dayStart);
        List<List<String>> expected = Arrays.asList(Arrays.asList(today), Arrays.asList(String.valueOf(success)),
                Arrays.asList(String.valueOf(runs - success - running)), Arrays.asList(String.valueOf(running)));
        String request = BASE + "getRunStatistics?startDate=" + today + "&endDate=" + today + " 23:59:59";
        String body = null;
        List<Object> dateStatis = null;
        // The report is rebuilt in the background, so the same request is polled every 200 ms for
        // up to 5 s until its four series equal the expected ones.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && !expected.equals(dateStatis); Thread.sleep(200)) {
            body = mockMvc.perform(get(request)).andReturn().getResponse().getContentAsString();
            dateStatis = Arrays.asList(JsonPath.read(body, "$.data.dateStatis.dates"), JsonPath.read(body, "$.data.dateStatis.success"),
                    JsonPath.read(body, "$.data.dateStatis.failed"), JsonPath.read(body, "$.data.dateStatis.progress"));
        }
        assertEquals(expected, dateStatis);
        // scheduleCount must equal the number of stored jobs, and taskCount the sum over all
        // report rows, which covers at least today's runs.
        assertEquals(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM xxl_job_info", Integer.class), JsonPath.read(body, "$.data.scheduleCount"));
        assertEquals(jdbcTemplate.queryForObject("SELECT SUM(running_count + suc_count + fail_count) FROM xxl_job_log_report", Integer.class),
                JsonPath.read(body, "$.data.taskCount"));
        assertTrue((int) JsonPath.read(body, "$.data.taskCount") >= runs);
        // The ratio fields must carry the plain counts, in the order success, failed, running.
        assertEquals(Arrays.asList(success, runs - success - running, running), Arrays.asList(JsonPath.read(body, "$.data.succeedStatis.successRatio"),
                JsonPath.read(body, "$.data.succeedStatis.failRatio"), JsonPath.read(body, "$.data.succeedStatis.progressRatio")));
    }

    // 4: the badCron row is read again after an update, logged and skipped; other jobs fire
    @Test
    void badCronIsSkippedWhileOthersFire(CapturedOutput output) throws Exception {
        // badCron is switched on so the scheduler must read its invalid cron, while a valid
        // per-second job runs alongside to show scheduling goes on.
        String badCron = jobId(jdbcTemplate, "badCron");
        Date since = new Date();
        setStatus(badCron, 1);
        String id = runningJob(jobInfoService, 1, "*/1 * * * * ?", null);
        try {
            assertEquals(1, awaitLogs(jdbcTemplate, id, since, 1, "handle_code = 200").size());
        } finally {
            setStatus(id, 0);
        }
        // The skip is logged with the job id and the cron text, and badCron gets no log row after
        // the test started.
        assertTrue(output.getOut().contains("任务 " + badCron + " 的调度配置非法，跳过：every day"));
        assertEquals(0, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM xxl_job_log WHERE job_id = ? AND trigger_time >= ?", Integer.class, badCron, since));
    }

    @Test
    void fireTimeMoreThanFiveSecondsLateIsSkipped() throws Exception {
        // One fire time lies 10 s in the past and one 2 s ahead.
        long now = System.currentTimeMillis();
        String late = DateUtil.formatDateTime(new Date(now - 10000));
        String due = DateUtil.formatDateTime(new Date(now + 2000));
        String id = runningJob(jobInfoService, 2, null, "{\"executeTimes\":[\"" + late + "\",\"" + due + "\"]}");
        // the job counts its fire times from its last change
        jdbcTemplate.update("UPDATE xxl_job_info SET update_time = ? WHERE id = ?", new Date(now - 20000), id);
        try {
            // With update_time 20 s back, the 10 s-old time falls after the last change; being
            // more than 5 s late, it must still be skipped. The only row comes from the due time,
            // as trigger_time >= due shows.
            assertEquals(1, awaitLogs(jdbcTemplate, id, new Date(0), 1, "1 = 1").size());
            Thread.sleep(1500);
            List<Map<String, Object>> logs = awaitLogs(jdbcTemplate, id, new Date(0), 1, "1 = 1");
            assertEquals(1, logs.size());
            assertTrue(((Date) logs.get(0).get("trigger_time")).getTime() >= DateUtil.parseDateTime(due).getTime());
        } finally {
            setStatus(id, 0);
        }
    }

    @Test
    void reportRowIsUpdatedNotDoubled() throws Exception {
        // Midnight today, got by formatting the date and parsing it back.
        Date today = DateUtil.parseDate(DateUtil.formatDate(new Date()));
        String row = "SELECT suc_count FROM xxl_job_log_report WHERE trigger_day = ?";
        Date since = new Date();
        mockMvc.perform(get(BASE + "executeTask?jobId=" + jobId(jdbcTemplate, "demoChild")));
        awaitLogs(jdbcTemplate, jobId(jdbcTemplate, "demoChild"), since, 1, "handle_code <> 0");
        // Today's successes are counted from the log, and the day's report row is polled for up to
        // 5 s until it shows that figure.
        int expected = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM xxl_job_log WHERE handle_code = 200 AND trigger_time >= ?", Integer.class, today);
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(200)) {
            if (jdbcTemplate.queryForList(row, Integer.class, today).contains(expected)) {
                break;
            }
        }
        // one more pass: still one row for the day
        Thread.sleep(1200);
        // Exactly one row with the same count must be returned, so the report updates the day's
        // row instead of adding another.
        assertEquals(Arrays.asList(expected), jdbcTemplate.queryForList(row, Integer.class, today));
    }

    /** xxl.job.schedule.enabled=false, set on the running admin (the one started last in this JVM) */
    @Test
    void disabledScheduleFiresNothing() throws Exception {
        // The flag is set by reflection on the static admin config and restored in finally, so
        // later tests in the same JVM schedule again. With it off, a per-second job must write no
        // log in 2.5 s.
        XxlJobAdminConfig adminConfig = XxlJobAdminConfig.getAdminConfig();
        ReflectionTestUtils.setField(adminConfig, "scheduleEnabled", false);
        String id = runningJob(jobInfoService, 1, "*/1 * * * * ?", null);
        try {
            Thread.sleep(2500);
            assertEquals(0, logCount(jdbcTemplate, id));
        } finally {
            setStatus(id, 0);
            ReflectionTestUtils.setField(adminConfig, "scheduleEnabled", true);
        }
    }
}
