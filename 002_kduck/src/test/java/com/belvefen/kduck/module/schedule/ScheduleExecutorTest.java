/*
 * Tests jobs run inside the program: manual triggers through executeTask, child jobs, failures,
 * unknown handlers, block strategies, timeouts and repeated callbacks, with handlers taken from
 * PlanJobTestBean. Runs finish asynchronously, so each test triggers a job and then polls
 * xxl_job_log with awaitLogs until rows with the wanted codes appear. stoppedJob leaves the jobs
 * it creates at trigger_status 0, so only the manual trigger runs them. The static helpers jobId,
 * stoppedJob and awaitLogs and the BASE path are shared with ScheduleCronTest.
 */
package com.belvefen.kduck.module.schedule;

import com.belvefen.kduck.SignInTestSupport;

import com.belvefen.kduck.module.schedule.job.PlanJobInitializingProcessor;
import com.belvefen.kduck.module.schedule.service.JobInfo;
import com.belvefen.kduck.module.schedule.service.JobInfoService;
import com.jayway.jsonpath.JsonPath;
import com.xxl.job.admin.core.model.XxlJobLog;
import com.xxl.job.admin.core.trigger.XxlJobTrigger;
import com.xxl.job.admin.dao.XxlJobLogDao;
import com.xxl.job.core.biz.AdminBiz;
import com.xxl.job.core.biz.model.HandleCallbackParam;

import java.util.Arrays;
import java.util.Collections;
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
import org.springframework.test.web.servlet.MockMvc;

import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

/**
 * Jobs run inside the program (embedded executor, manual trigger, @PlanJob), booting the
 * whole program; the planned jobs come from {@link PlanJobTestBean}.
 */
@ExtendWith(OutputCaptureExtension.class)
class ScheduleExecutorTest extends SignInTestSupport {

    /**
     * Path prefix of the scheduled-job endpoints; ScheduleCronTest uses it too.
     */
    static final String BASE = "/scheduleJob/timeTask/";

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
    @Autowired
    private PlanJobInitializingProcessor planJobInitializingProcessor;
    @Autowired
    private PlanJobTestBean planJobTestBean;
    @Autowired
    private XxlJobLogDao xxlJobLogDao;
    @Autowired
    private AdminBiz adminBiz;

    /**
     * Looks up the stored id of a job by its code; queryForObject throws unless exactly one row
     * matches.
     */
    static String jobId(JdbcTemplate jdbcTemplate, String jobCode) {
        return jdbcTemplate.queryForObject("SELECT id FROM xxl_job_info WHERE job_code = ?", String.class, jobCode);
    }

    /** a stopped job (the scheduler leaves it alone) with the given handler */
    static String stoppedJob(JobInfoService jobInfoService, String handler, String strategy, int timeout, String param) {
        // Retry count 0 keeps one log row per trigger. The timeout is in seconds, as
        // timeoutEndsASlowRun shows with 1 against a 3000 ms sleep. The job is added and then
        // updated to trigger_status 0 by id alone.
        JobInfo jobInfo = new JobInfo();
        jobInfo.setJobCode("t" + Long.toString(System.nanoTime(), 36));
        jobInfo.setJobName(handler);
        jobInfo.setGlueType("BEAN");
        jobInfo.setExecutorHandler(handler);
        jobInfo.setExecutorParam(param);
        jobInfo.setExecutorBlockStrategy(strategy);
        jobInfo.setExecutorTimeout(timeout);
        jobInfo.setExecutorFailRetryCount(0);
        jobInfo.setJobType(1);
        String id = jobInfoService.addJobInfo(jobInfo);
        JobInfo stop = new JobInfo();
        stop.setId(id);
        stop.setTriggerStatus(0);
        jobInfoService.updateJobInfo(stop);
        return id;
    }

    /** waits up to 5 s for at least count logs of the job triggered since the given time and matching condition */
    static List<Map<String, Object>> awaitLogs(JdbcTemplate jdbcTemplate, String jobId, Date since, int count, String condition) throws InterruptedException {
        // Polls every 100 ms until at least count rows match or 5 s pass, then returns what it
        // has, which may be fewer rows, so callers assert the size. condition is added to the SQL
        // as text, and rows are ordered by trigger_time then id, so index 0 is the earliest.
        long end = System.currentTimeMillis() + 5000;
        List<Map<String, Object>> logs;
        do {
            logs = jdbcTemplate.queryForList("SELECT * FROM xxl_job_log WHERE job_id = ? AND trigger_time >= ? AND " + condition
                    + " ORDER BY trigger_time, id", jobId, since);
            if (logs.size() >= count) {
                return logs;
            }
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end);
        return logs;
    }

    /**
     * Triggers the job by id and asserts the reply's data is an empty map; the run itself finishes
     * later.
     */
    private void execute(String jobId) throws Exception {
        String body = mockMvc.perform(get(BASE + "executeTask?jobId=" + jobId)).andReturn().getResponse().getContentAsString();
        assertEquals(Collections.emptyMap(), JsonPath.read(body, "$.data"));
    }

    // 1
    @Test
    void planJobsAreStored() {
        // Each @PlanJob must be stored exactly once with group 1, BEAN glue, its own handler,
        // trigger_status 1, job type 1 and data_source 2. demoJob's child id must be demoChild's
        // id.
        for (String code : new String[]{"demoJob", "demoChild", "failJob", "badCron"}) {
            List<Map<String, Object>> rows = jdbcTemplate.queryForList("SELECT * FROM xxl_job_info WHERE job_code = ?", code);
            assertEquals(1, rows.size(), code);
            Map<String, Object> row = rows.get(0);
            assertEquals(Arrays.asList("1", "BEAN", code, 1, 1, 2), Arrays.asList(row.get("job_group"), row.get("glue_type"),
                    row.get("executor_handler"), row.get("trigger_status"), row.get("job_type"), row.get("data_source")), code);
        }
        assertEquals(jobId(jdbcTemplate, "demoChild"),
                jdbcTemplate.queryForObject("SELECT child_jobid FROM xxl_job_info WHERE job_code = 'demoJob'", String.class));
    }

    // 2
    @Test
    void executeTaskRunsTheJobAndItsChild() throws Exception {
        String demoJob = jobId(jdbcTemplate, "demoJob");
        // A fresh parameter is written straight to the row before the run. The test then checks
        // that it reaches both the log's executor_param and the handler's demoJobParam.
        String param = "p" + System.nanoTime();
        jdbcTemplate.update("UPDATE xxl_job_info SET executor_param = ? WHERE id = ?", param, demoJob);
        Date since = new Date();
        execute(demoJob);

        List<Map<String, Object>> logs = awaitLogs(jdbcTemplate, demoJob, since, 1, "handle_code <> 0");
        assertEquals(1, logs.size());
        // The trigger and the handler both report 200, and executor_address embedded marks the
        // in-program executor.
        assertEquals(Arrays.asList(200, 200, "embedded", param), Arrays.asList(logs.get(0).get("trigger_code"),
                logs.get(0).get("handle_code"), logs.get(0).get("executor_address"), logs.get(0).get("executor_param")));
        assertNotNull(logs.get(0).get("handle_msg"));
        assertEquals(param, PlanJobTestBean.demoJobParam);

        // demoChild runs after demoJob, and its trigger message must contain the parent-trigger
        // text.
        List<Map<String, Object>> childLogs = awaitLogs(jdbcTemplate, jobId(jdbcTemplate, "demoChild"), since, 1, "handle_code <> 0");
        assertEquals(1, childLogs.size());
        assertEquals(200, childLogs.get(0).get("handle_code"));
        assertTrue(((String) childLogs.get(0).get("trigger_msg")).contains("父任务触发"));
    }

    // 3
    @Test
    void failingJobIsLoggedAsFailed() throws Exception {
        String failJob = jobId(jdbcTemplate, "failJob");
        Date since = new Date();
        execute(failJob);
        List<Map<String, Object>> logs = awaitLogs(jdbcTemplate, failJob, since, 1, "handle_code <> 0");
        // The handler's exception gives handle_code 500 while the trigger code stays 200, as
        // executeLog shows along with the exception text. The same log id must also appear in
        // scheduleList for that job code.
        assertEquals(500, logs.get(0).get("handle_code"));
        String logId = (String) logs.get(0).get("id");

        String body = mockMvc.perform(get(BASE + "executeLog?logId=" + logId)).andReturn().getResponse().getContentAsString();
        assertEquals(200, (int) JsonPath.read(body, "$.data.triggerCode"));
        assertTrue(JsonPath.<String>read(body, "$.data.handleMsg").contains("failJob fails on purpose"));
        body = mockMvc.perform(get(BASE + "scheduleList?jobCode=failJob&pageSize=100")).andReturn().getResponse().getContentAsString();
        assertTrue(JsonPath.<List<String>>read(body, "$.data[*].logId").contains(logId));
    }

    // 4
    @Test
    void unknownHandlerFailsTheTrigger() throws Exception {
        // A handler that is not registered fails at trigger time with trigger_code 500 and not
        // found in the message, so the wait is on trigger_code rather than handle_code.
        String id = stoppedJob(jobInfoService, "noSuchHandler", "SERIAL_EXECUTION", 0, null);
        Date since = new Date();
        execute(id);
        List<Map<String, Object>> logs = awaitLogs(jdbcTemplate, id, since, 1, "trigger_code <> 0");
        assertEquals(500, logs.get(0).get("trigger_code"));
        assertTrue(((String) logs.get(0).get("trigger_msg")).contains("not found"));
    }

    // 5: the invalid cron is only logged; the job is stored and runs on request
    @Test
    void badCronIsStoredAndRuns(CapturedOutput output) throws Exception {
        // Processing the bean again logs the invalid cron; the job keeps every day as its cron and
        // runs normally when triggered by hand.
        planJobInitializingProcessor.postProcessAfterInitialization(planJobTestBean, "planJobTestBean");
        assertTrue(output.getOut().contains("Cron格式非法 every day"));
        String badCron = jobId(jdbcTemplate, "badCron");
        assertEquals("every day", jdbcTemplate.queryForObject("SELECT job_cron FROM xxl_job_info WHERE id = ?", String.class, badCron));
        Date since = new Date();
        execute(badCron);
        assertEquals(200, awaitLogs(jdbcTemplate, badCron, since, 1, "handle_code <> 0").get(0).get("handle_code"));
    }

    @Test
    void serialExecutionQueuesWhileDiscardLaterDrops() throws Exception {
        Date since = new Date();
        // Both jobs sleep 800 ms. Each is triggered a second time as soon as its first trigger is
        // logged, so the second trigger arrives while the first run is still sleeping.
        String serial = stoppedJob(jobInfoService, "slowJob", "SERIAL_EXECUTION", 0, "800");
        String discard = stoppedJob(jobInfoService, "slowJob", "DISCARD_LATER", 0, "800");
        for (String id : new String[]{serial, discard}) {
            execute(id);
            awaitLogs(jdbcTemplate, id, since, 1, "trigger_code <> 0");
            execute(id);
        }
        // SERIAL_EXECUTION queues the second run, so both end with 200. DISCARD_LATER refuses it
        // at trigger time with trigger_code 500, handle_code 0 and a Discard Later message.
        List<Map<String, Object>> serialLogs = awaitLogs(jdbcTemplate, serial, since, 2, "handle_code <> 0");
        assertEquals(Arrays.asList(200, 200), Arrays.asList(serialLogs.get(0).get("handle_code"), serialLogs.get(1).get("handle_code")));
        List<Map<String, Object>> discardLogs = awaitLogs(jdbcTemplate, discard, since, 2, "(handle_code <> 0 OR trigger_code = 500)");
        assertEquals(Arrays.asList(200, 200, 500, 0), Arrays.asList(discardLogs.get(0).get("trigger_code"), discardLogs.get(0).get("handle_code"),
                discardLogs.get(1).get("trigger_code"), discardLogs.get(1).get("handle_code")));
        assertTrue(((String) discardLogs.get(1).get("trigger_msg")).contains("Discard Later"));
    }

    @Test
    void timeoutEndsASlowRun() throws Exception {
        // A 1 s timeout against a 3000 ms sleep must end the run before the handler finishes.
        String id = stoppedJob(jobInfoService, "slowJob", "SERIAL_EXECUTION", 1, "3000");
        Date since = new Date();
        execute(id);
        List<Map<String, Object>> logs = awaitLogs(jdbcTemplate, id, since, 1, "handle_code <> 0");
        // 502: xxl-job-core's code for a timed-out run (a failure, as 500)
        assertEquals(502, logs.get(0).get("handle_code"));
    }

    @Test
    void repeatedCallbackIsIgnored() {
        // A log row is saved by hand so callbacks can reach it through XxlJobTrigger.logKey. The
        // first callback stores 200 and first, and the later 500 and second for the same key must
        // leave that result unchanged.
        XxlJobLog log = new XxlJobLog();
        log.setJobGroup("1");
        log.setJobId(jobId(jdbcTemplate, "demoChild"));
        log.setTriggerTime(new Date());
        log.setTriggerCode(200);
        xxlJobLogDao.save(log);
        long logKey = XxlJobTrigger.logKey(log.getId());
        adminBiz.callback(Collections.singletonList(new HandleCallbackParam(logKey, 0, 200, "first")));
        adminBiz.callback(Collections.singletonList(new HandleCallbackParam(logKey, 0, 500, "second")));
        XxlJobLog loaded = xxlJobLogDao.load(log.getId());
        assertEquals(Arrays.asList(200, "first"), Arrays.asList(loaded.getHandleCode(), loaded.getHandleMsg()));
    }

    @Test
    void planJobsAreStoredOnce() {
        // Calling afterSingletonsInstantiated again must not add rows to xxl_job_info.
        Integer before = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM xxl_job_info", Integer.class);
        planJobInitializingProcessor.afterSingletonsInstantiated();
        assertEquals(before, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM xxl_job_info", Integer.class));
    }
}
