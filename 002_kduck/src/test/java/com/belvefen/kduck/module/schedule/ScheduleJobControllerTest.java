/*
 * Exercises the schedule module's HTTP endpoints through MockMvc against the booted program, and
 * checks each reply with JsonPath and against the tables read through JdbcTemplate. The job and
 * log helpers store the rows a test needs, through JobInfoService and the log DAO. The json, ids
 * and assertFails helpers send one request each and pull out a value, a list of ids or the
 * outcome. Rows are committed and shared across tests, so each test names its tasks with a fresh
 * token and filters by that token to see only its own rows. Tests that add report rows, or logs
 * that would disturb the shared log list, remove them in finally blocks.
 */
package com.belvefen.kduck.module.schedule;

import com.belvefen.kduck.module.schedule.service.JobInfo;
import com.belvefen.kduck.module.schedule.service.JobInfoService;
import com.belvefen.kduck.module.schedule.service.JobLogArchive;
import com.belvefen.kduck.module.schedule.service.JobLogService;
import com.belvefen.kduck.module.schedule.service.TmpJobInfo;
import com.jayway.jsonpath.JsonPath;
import com.xxl.job.admin.core.model.XxlJobLog;
import com.xxl.job.admin.core.model.XxlJobLogGlue;
import com.xxl.job.admin.core.model.XxlJobLogReport;
import com.xxl.job.admin.core.model.XxlJobUser;
import com.xxl.job.admin.dao.XxlJobLogDao;
import com.xxl.job.admin.dao.XxlJobLogGlueDao;
import com.xxl.job.admin.dao.XxlJobLogReportDao;
import com.xxl.job.admin.dao.XxlJobRegistryDao;
import com.xxl.job.admin.dao.XxlJobUserDao;
import com.xxl.job.core.util.DateUtil;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import com.belvefen.kduck.SignInTestSupport;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.transaction.annotation.Transactional;

import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

/**
 * The schedule module's task and log endpoints, booting the whole program.
 * Each test makes its own rows, named with a fresh token.
 */
class ScheduleJobControllerTest extends SignInTestSupport {

    /**
     * Ends in a slash so each endpoint name is appended directly, e.g. BASE + "addTask".
     */
    private static final String BASE = "/scheduleJob/timeTask/";

    /**
     * Injected, then replaced in signIn before every test by an instance that adds the sign-in
     * token, so tests must always go through this field.
     */
    @Autowired
    private MockMvc mockMvc;

    /** Every request carries a trusted client's token (the security chain). */
    @BeforeEach
    void signIn() {
        mockMvc = mockMvcWith(trustedToken());
    }
    @Autowired
    private JobInfoService jobInfoService;
    @Autowired
    private JobLogService jobLogService;
    @Autowired
    private XxlJobLogDao xxlJobLogDao;
    @Autowired
    private XxlJobLogGlueDao xxlJobLogGlueDao;
    @Autowired
    private XxlJobLogReportDao xxlJobLogReportDao;
    @Autowired
    private XxlJobRegistryDao xxlJobRegistryDao;
    @Autowired
    private XxlJobUserDao xxlJobUserDao;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Prefix "t" plus nanoTime in base 36, e.g. a nanoTime of 1000000 gives "tlfls". The value
     * changes whenever nanoTime advances, which keeps each test's codes and names apart from rows
     * left by other tests and earlier runs.
     */
    private static String token() {
        return "t" + Long.toString(System.nanoTime(), 36);
    }

    /**
     * Builds a BEAN task whose handler equals its code, with no timeout or retries and data source
     * 1, then stores it. Callers read getId() on the returned object, so they rely on addJobInfo
     * filling in the id.
     */
    private JobInfo job(String code, String name, int jobType, String cron) {
        JobInfo jobInfo = new JobInfo();
        jobInfo.setJobCode(code);
        jobInfo.setJobName(name);
        jobInfo.setJobDesc(name);
        jobInfo.setGlueType("BEAN");
        jobInfo.setExecutorHandler(code);
        jobInfo.setJobCron(cron);
        jobInfo.setExecutorBlockStrategy("SERIAL_EXECUTION");
        jobInfo.setExecutorTimeout(0);
        jobInfo.setExecutorFailRetryCount(0);
        jobInfo.setJobType(jobType);
        jobInfo.setDataSource(1);
        // A failed insert stops the test here rather than at a later lookup that finds nothing.
        assertNotNull(jobInfoService.addJobInfo(jobInfo));
        return jobInfo;
    }

    /**
     * Saves one run record in group "1". executorParam is set to the job id so archived copies can
     * later be matched to their task. A null handleTime leaves both the handle time and the handle
     * message null, which is how a run still in progress is modelled. The messages embed the
     * codes, e.g. a handleCode of 500 gives "handle 500".
     */
    private XxlJobLog log(String jobId, String triggerTime, int triggerCode, int handleCode, String handleTime, int alarmStatus) {
        XxlJobLog log = new XxlJobLog();
        log.setJobGroup("1");
        log.setJobId(jobId);
        log.setExecutorAddress("embedded");
        log.setExecutorParam(jobId);
        log.setTriggerTime(DateUtil.parseDateTime(triggerTime));
        log.setTriggerCode(triggerCode);
        log.setTriggerMsg("trigger " + triggerCode);
        log.setHandleCode(handleCode);
        log.setHandleTime(handleTime == null ? null : DateUtil.parseDateTime(handleTime));
        log.setHandleMsg(handleTime == null ? null : "handle " + handleCode);
        log.setAlarmStatus(alarmStatus);
        xxlJobLogDao.save(log);
        return log;
    }

    /**
     * Performs the request without checking its status and reads one JsonPath from the body; the
     * result type depends on the path, so callers cast it.
     */
    private Object json(MockHttpServletRequestBuilder request, String path) throws Exception {
        String body = mockMvc.perform(request).andReturn().getResponse().getContentAsString();
        return JsonPath.read(body, path);
    }

    /** The request fails: status 500, or the exception leaves the servlet. */
    private void assertFails(MockHttpServletRequestBuilder request) {
        // An exception thrown by perform also counts as failure: MockMvc rethrows errors that
        // never become a response, so the catch simply returns. Otherwise the status must be
        // exactly 500.
        int status;
        try {
            status = mockMvc.perform(request).andReturn().getResponse().getStatus();
        } catch (Exception e) {
            return;
        }
        assertEquals(500, status);
    }

    /**
     * Collects the named field from every element of data, in the order the server returned them;
     * callers either compare that order directly or sort first.
     */
    @SuppressWarnings("unchecked")
    private List<String> ids(MockHttpServletRequestBuilder request, String idName) throws Exception {
        return (List<String>) json(request, "$.data[*]." + idName);
    }

    // 1
    @Test
    void runStatisticsWithoutLogs() throws Exception {
        // The task only guarantees at least one row; scheduleCount is compared with every task in
        // the table, since other tests leave theirs behind.
        job(token(), "stat", 1, "0 0 3 * * ?");
        Integer jobs = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM xxl_job_info", Integer.class);
        String body = mockMvc.perform(get(BASE + "getRunStatistics?startDate=2020-01-01&endDate=2020-01-31 23:59:59")).andReturn().getResponse().getContentAsString();
        assertEquals(jobs, JsonPath.read(body, "$.data.scheduleCount"));
        // taskCount sums every report row (the refresher keeps today's and the two days before), none in the range asked
        assertEquals(jdbcTemplate.queryForObject("SELECT COALESCE(SUM(running_count + suc_count + fail_count), 0) FROM xxl_job_log_report", Integer.class),
                JsonPath.read(body, "$.data.taskCount"));
        // The seven chart dates run from six days ago to today even though January 2020 was asked
        // for; only the first and last are checked.
        List<String> dates = JsonPath.read(body, "$.data.dateStatis.dates");
        assertEquals(Arrays.asList(DateUtil.formatDate(DateUtil.addDays(new Date(), -6)), DateUtil.formatDate(new Date())),
                Arrays.asList(dates.get(0), dates.get(6)));
        // Daily success counts come back as strings, all "0" here.
        assertEquals(Arrays.asList("0", "0", "0", "0", "0", "0", "0"), JsonPath.read(body, "$.data.dateStatis.success"));
        assertEquals(0, (int) JsonPath.read(body, "$.data.succeedStatis.failRatio"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void runStatisticsOfAPeriod() throws Exception {
        // lastMonth runs from the first to the last day of the month before this one
        LocalDate first = LocalDate.now().minusMonths(1).withDayOfMonth(1);
        // The fixed id 'period' lets the finally block remove exactly this row even when the
        // assertion fails.
        jdbcTemplate.update("INSERT INTO xxl_job_log_report (id, trigger_day, suc_count) VALUES ('period', ?, 2)", java.sql.Date.valueOf(first));
        try {
            List<String> dates = (List<String>) json(get(BASE + "getRunStatistics?startDate=lastMonth"), "$.data.dateStatis.dates");
            // With lastMonth the chart covers that month, so it holds its first day and not today;
            // the list is passed as the failure message.
            assertTrue(dates.contains(first.toString()) && !dates.contains(LocalDate.now().toString()), dates.toString());
        } finally {
            jdbcTemplate.update("DELETE FROM xxl_job_log_report WHERE id = 'period'");
        }
    }

    // 2
    @Test
    void taskListDetailAndChildren() throws Exception {
        String t = token();
        JobInfo parent = job(t + "p", "demo " + t, 1, "0 0 3 * * ?");
        JobInfo child1 = job(t + "c1", "child " + t, 1, "0 0 3 * * ?");
        JobInfo child2 = job(t + "c2", "child " + t, 1, "0 0 3 * * ?");
        // childJobid is a comma-separated list of ids, e.g. "12,13" for two children.
        JobInfo link = new JobInfo();
        link.setId(parent.getId());
        link.setChildJobid(child1.getId() + "," + child2.getId());
        jobInfoService.updateJobInfo(link);

        // The expected count comes from the table because earlier runs leave other "demo" tasks.
        // The name filter is a substring match and only enabled tasks count; with pageSize=1, data
        // holds one row while count reports every match.
        Integer matching = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM xxl_job_info WHERE job_name LIKE '%dem%' AND trigger_status = 1", Integer.class);
        String body = mockMvc.perform(get(BASE + "getTaskList?jobName=dem&triggerStatus=1&pageSize=1")).andReturn().getResponse().getContentAsString();
        assertEquals(matching, ((Number) JsonPath.read(body, "$.count")).intValue());
        assertEquals(1, (int) JsonPath.read(body, "$.data.length()"));
        assertTrue(JsonPath.<String>read(body, "$.data[0].jobName").contains("dem"));

        body = mockMvc.perform(get(BASE + "getScheduleDetail?jobId=" + parent.getId())).andReturn().getResponse().getContentAsString();
        assertEquals(parent.getId(), JsonPath.read(body, "$.data.jobId"));
        assertEquals(t + "p", JsonPath.read(body, "$.data.jobCode"));
        assertEquals("demo " + t, JsonPath.read(body, "$.data.jobDesc"));
        assertEquals("0 0 3 * * ?", JsonPath.read(body, "$.data.jobCron"));
        assertEquals("SERIAL_EXECUTION", JsonPath.read(body, "$.data.executorBlockStrategy"));

        // Both sides are sorted so the endpoint's order is not relied on; a child has no children
        // of its own (next check).
        assertEquals(Arrays.asList(child1.getId(), child2.getId()).stream().sorted().collect(Collectors.toList()),
                ids(get(BASE + "getChildSchedule?jobId=" + parent.getId()), "jobId").stream().sorted().collect(Collectors.toList()));
        assertEquals(0, ids(get(BASE + "getChildSchedule?jobId=" + child1.getId()), "jobId").size());
        // parentID lists the parent's children, while childID lists the tasks that name the given
        // child, here only the parent.
        assertEquals(Arrays.asList(child1.getId(), child2.getId()).stream().sorted().collect(Collectors.toList()),
                ids(get(BASE + "getTaskList?parentID=" + parent.getId()), "jobId").stream().sorted().collect(Collectors.toList()));
        assertEquals(Arrays.asList(parent.getId()), ids(get(BASE + "getTaskList?childID=" + child2.getId()), "jobId"));
    }

    // 3
    @Test
    void updateStatusAndDelete() throws Exception {
        String t = token();
        JobInfo jobInfo = job(t, "upd " + t, 1, "0 0 3 * * ?");
        String id = jobInfo.getId();
        // childJobIds is sent twice, 3 and 7, and the check below expects it stored joined as
        // "3,7"; the ids need not belong to real tasks.
        mockMvc.perform(put(BASE + "updateTask").param("jobId", id).param("jobName", "renamed " + t).param("jobCode", t)
                .param("jobDesc", "d").param("glueType", "BEAN").param("executorHandler", t).param("jobCron", "0 0 4 * * ?")
                .param("executorBlockStrategy", "DISCARD_LATER").param("executorTimeout", "5").param("executorFailRetryCount", "1")
                .param("failAlarm", "0").param("childJobIds", "3").param("childJobIds", "7"));
        assertEquals(Arrays.asList("3,7", "renamed " + t, "0 0 4 * * ?", 5), Arrays.asList(jdbcTemplate.queryForObject(
                "SELECT child_jobid, job_name, job_cron, executor_timeout FROM xxl_job_info WHERE id = ?",
                (rs, i) -> new Object[]{rs.getString(1), rs.getString(2), rs.getString(3), rs.getInt(4)}, id)));

        // triggerStatus=0 stops the task, as the stored trigger_status confirms.
        mockMvc.perform(put(BASE + "updateTaskStatus?jobId=" + id + "&triggerStatus=0"));
        assertEquals(0, (int) jdbcTemplate.queryForObject("SELECT trigger_status FROM xxl_job_info WHERE id = ?", Integer.class, id));

        // A reply code of 0 means the endpoint succeeded; the count then confirms the row is gone.
        assertEquals(0, (int) json(delete(BASE + "deleteTask?jobId=" + id), "$.code"));
        assertEquals(0, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM xxl_job_info WHERE id = ?", Integer.class, id));
    }

    /**
     * Returns the builder unsent, with the code reused as name and handler, so a caller can add
     * parameters such as childJobIds.
     */
    private MockHttpServletRequestBuilder addTask(String code) {
        return post(BASE + "addTask").param("jobName", code).param("jobCode", code).param("glueType", "BEAN").param("executorHandler", code)
                .param("jobCron", "0 0 3 * * ?").param("executorBlockStrategy", "SERIAL_EXECUTION");
    }

    // A task added through the API, with a child; its code a second time is an error
    @Test
    void addTaskWithChildOnce() throws Exception {
        String t = token(), nightly = t + "nightlyExport", weekly = t + "weeklyReport";
        assertEquals(0, (int) json(addTask(nightly), "$.code"));
        // The new id is looked up by code because the add reply is not read for it.
        String nightlyId = ids(get(BASE + "getTaskList?jobCode=" + nightly), "jobId").get(0);
        // The reply code is read but not asserted; the child link is checked through
        // getChildSchedule instead.
        json(addTask(weekly).param("childJobIds", nightlyId), "$.code");
        String weeklyId = ids(get(BASE + "getTaskList?jobCode=" + weekly), "jobId").get(0);
        assertEquals(Arrays.asList(nightlyId), ids(get(BASE + "getChildSchedule?jobId=" + weeklyId), "jobId"));
        // Adding the same code again yields code -1, and the count confirms no second row was
        // stored.
        assertEquals(-1, (int) json(addTask(nightly), "$.code"));
        assertEquals(1, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM xxl_job_info WHERE job_code = ?", Integer.class, nightly));
    }

    // 4
    @Test
    void nextExecutionTimes() throws Exception {
        JobInfo cronJob = job(token(), "cron", 1, "0 0 3 * * ?");
        // A daily 03:00 cron yields ten upcoming times, each ending " 03:00:00". They are strictly
        // ascending, since sorting and removing duplicates leaves the list unchanged.
        List<String> times = ids(get(BASE + "nextExecutionTime?jobId=" + cronJob.getId()), "startTime");
        assertEquals(10, times.size());
        assertTrue(times.stream().allMatch(time -> time.endsWith(" 03:00:00")));
        assertEquals(times.stream().sorted().distinct().collect(Collectors.toList()), times);

        // later1 is two days ahead and later2 one day ahead. Listed out of order after a time in
        // 2001, they are expected back with the past time dropped and in ascending order: later2,
        // later1.
        String later1 = DateUtil.formatDateTime(DateUtil.addDays(new Date(), 2));
        String later2 = DateUtil.formatDateTime(DateUtil.addDays(new Date(), 1));
        JobInfo tmpJob = new JobInfo();
        tmpJob.setTmpJobConfig("{\"executeTimes\":[\"2001-01-01 00:00:00\",\"" + later1 + "\",\"" + later2 + "\"]}");
        tmpJob.setJobCode(token());
        // Type 2 takes its times from tmpJobConfig's executeTimes instead of a cron.
        tmpJob.setJobType(2);
        jobInfoService.addJobInfo(tmpJob);
        assertEquals(Arrays.asList(later2, later1), ids(get(BASE + "nextExecutionTime?jobId=" + tmpJob.getId()), "startTime"));
    }

    // 5
    @Test
    void logsListDetailAndArchive() throws Exception {
        String t = token();
        String id = job(t, "log " + t, 1, "0 0 3 * * ?").getId();
        // A handle code of 200 marks success, 500 failure, and 0 with no handle time a run still
        // in progress.
        XxlJobLog success = log(id, "2021-01-01 10:00:00", 200, 200, "2021-01-01 10:00:05", 0);
        XxlJobLog failed = log(id, "2021-01-01 11:00:00", 200, 500, "2021-01-01 11:00:05", 0);
        XxlJobLog running = log(id, "2021-01-01 12:00:00", 200, 0, null, 0);

        // The unfiltered list is newest trigger first; logStatus 1, 2 and 3 select success,
        // failure and running here.
        assertEquals(Arrays.asList(running.getId(), failed.getId(), success.getId()), ids(get(BASE + "scheduleList?jobCode=" + t), "logId"));
        assertEquals(Arrays.asList(success.getId()), ids(get(BASE + "scheduleList?logStatus=1&jobCode=" + t), "logId"));
        assertEquals(Arrays.asList(failed.getId()), ids(get(BASE + "scheduleList?logStatus=2&jobCode=" + t), "logId"));
        assertEquals(Arrays.asList(running.getId()), ids(get(BASE + "scheduleList?logStatus=3&jobCode=" + t), "logId"));

        String body = mockMvc.perform(get(BASE + "executeLog?logId=" + failed.getId())).andReturn().getResponse().getContentAsString();
        assertEquals(200, (int) JsonPath.read(body, "$.data.triggerCode"));
        assertEquals("trigger 200", JsonPath.read(body, "$.data.triggerMsg"));
        assertEquals("handle 500", JsonPath.read(body, "$.data.handleMsg"));
        assertNotNull(JsonPath.read(body, "$.data.handleTime"));

        // The window passed to listJobLogArchive opens a second before the archive call and closes
        // a second after, which the test expects to cover the archive records this call creates.
        Date start = new Date(System.currentTimeMillis() - 1000);
        // The range 10:30 to 23:59:59 covers the failed run (11:00) and the running one (12:00)
        // but not the success at 10:00, so only the success stays listed.
        mockMvc.perform(post(BASE + "scheduleArchive?startDate=2021-01-01 10:30:00&endDate=2021-01-01 23:59:59"));
        assertEquals(Arrays.asList(success.getId()), ids(get(BASE + "scheduleList?jobCode=" + t), "logId"));
        List<JobLogArchive> archived = jobLogService.listJobLogArchive(start, new Date(System.currentTimeMillis() + 1000));
        // Archive records are matched to this task by executorParam, which log set to the job id,
        // and ordered by trigger time: the failed run's message first, then the running run's
        // null.
        assertEquals(Arrays.asList("handle 500", null), archived.stream().filter(a -> id.equals(a.getExecutorParam()))
                .sorted((a, b) -> a.getTriggerTime().compareTo(b.getTriggerTime())).map(JobLogArchive::getHandleMsg).collect(Collectors.toList()));
    }

    // 6
    @Test
    void daoSaveAndLoad() {
        // Calls the DAOs directly, using the token as job id, registry key and username so the
        // rows cannot clash.
        String t = token();
        XxlJobLog log = log(t, "2022-02-02 10:00:00", 200, 0, null, 0);
        assertEquals(t, xxlJobLogDao.load(log.getId()).getJobId());
        // Removes the log just saved by its job id.
        xxlJobLogDao.delete(t);

        XxlJobLogGlue glue = new XxlJobLogGlue();
        glue.setJobId(t);
        glue.setGlueRemark("r");
        glue.setAddTime(new Date());
        glue.setUpdateTime(new Date());
        xxlJobLogGlueDao.save(glue);
        assertEquals(glue.getId(), xxlJobLogGlueDao.findByJobId(t).get(0).getId());
        // deleteByJobId reports the rows removed, exactly the one glue row.
        assertEquals(1, xxlJobLogGlueDao.deleteByJobId(t));

        XxlJobLogReport report = new XxlJobLogReport();
        // The fixed 1990 day lets the finally block remove the row by its day.
        report.setTriggerDay(DateUtil.parseDate("1990-03-03"));
        report.setSucCount(2);
        try {
            xxlJobLogReportDao.save(report);
            report.setFailCount(1);
            assertEquals(1, xxlJobLogReportDao.update(report));
            XxlJobLogReport loaded = xxlJobLogReportDao.queryLogReport(report.getTriggerDay(), report.getTriggerDay()).get(0);
            assertEquals(Arrays.asList(report.getId(), 2, 1), Arrays.asList(loaded.getId(), loaded.getSucCount(), loaded.getFailCount()));
        } finally {
            jdbcTemplate.update("DELETE FROM xxl_job_log_report WHERE trigger_day = ?", report.getTriggerDay());
        }

        assertNotNull(xxlJobRegistryDao.registrySave("EXECUTOR", t, "embedded", new Date()));
        // The row just saved must be among those returned by findAll for 90 and the current time.
        assertTrue(xxlJobRegistryDao.findAll(90, new Date()).stream().anyMatch(r -> t.equals(r.getRegistryKey())));
        assertEquals(1, xxlJobRegistryDao.registryDelete("EXECUTOR", t, "embedded"));

        XxlJobUser user = new XxlJobUser();
        user.setUsername(t);
        user.setPassword("p");
        user.setRole(1);
        xxlJobUserDao.save(user);
        assertEquals(user.getId(), xxlJobUserDao.loadByUserName(t).getId());
        // The user row stays in the table; the token keeps its username unique.
        assertEquals(1, xxlJobUserDao.loadByUserName(t).getRole());
    }

    // 6: addTmpJob stores a row only while no job is stored (rolled back afterwards)
    @Test
    @Transactional
    void addTmpJobOnlyIntoAnEmptyTable() {
        // The delete only holds inside this test's transaction, which is rolled back at the end.
        jdbcTemplate.update("DELETE FROM xxl_job_info");
        String id = jobInfoService.addTmpJob(new TmpJobInfo());
        assertNotNull(id);
        assertEquals(Arrays.asList("BEAN", 1), Arrays.asList(jdbcTemplate.queryForObject(
                "SELECT glue_type, data_source FROM xxl_job_info WHERE id = ?", (rs, i) -> new Object[]{rs.getString(1), rs.getInt(2)}, id)));
        // A second call now finds a stored job and returns null instead of an id.
        assertNull(jobInfoService.addTmpJob(new TmpJobInfo()));
    }

    // 7
    @Test
    void invalidCronIsAJsonError() throws Exception {
        // "every day" is not a cron expression; the error comes back as JSON code -1 with a
        // message, not as an HTTP failure.
        JobInfo jobInfo = job(token(), "bad", 1, "every day");
        String body = mockMvc.perform(get(BASE + "nextExecutionTime?jobId=" + jobInfo.getId()))
                .andReturn().getResponse().getContentAsString();
        assertEquals(-1, (int) JsonPath.read(body, "$.code"));
        assertNotNull(JsonPath.read(body, "$.message"));
    }

    @Test
    void taskListFilters() throws Exception {
        String t = token();
        JobInfo a = job(t + "a", "list " + t + " a", 1, "0 0 3 * * ?");
        // b differs from a in glue type, cron, block strategy and job type, and is stopped below,
        // so each filter checked later must exclude it.
        JobInfo b = new JobInfo();
        b.setJobCode(t + "b");
        b.setJobName("list " + t + " b");
        b.setGlueType("GLUE_SHELL");
        b.setJobCron("0 15 4 * * ?");
        b.setExecutorBlockStrategy("DISCARD_LATER");
        b.setJobType(2);
        jobInfoService.addJobInfo(b);
        JobInfo stop = new JobInfo();
        stop.setId(b.getId());
        stop.setTriggerStatus(0);
        jobInfoService.updateJobInfo(stop);

        String list = BASE + "getTaskList?jobName=" + t + "&";
        // parentID and childID values that match no task give an empty list.
        assertEquals(0, ids(get(list + "parentID=x"), "jobId").size());
        assertEquals(0, ids(get(list + "childID=y"), "jobId").size());
        assertEquals(Arrays.asList(a.getId()), ids(get(BASE + "getTaskList?jobName=" + t + " a"), "jobId"));
        // Each filter is combined with the token name and must keep only a. "jobCron=0 3" matches
        // "0 0 3 * * ?" but not "0 15 4 * * ?"; the filter is shown when a check fails.
        for (String filter : new String[]{"jobCode=" + t + "a", "glueType=BEAN", "jobType=1", "triggerStatus=1",
                "jobCron=0 3", "executorBlockStrategy=SERIAL_EXECUTION"}) {
            assertEquals(Arrays.asList(a.getId()), ids(get(list + filter), "jobId"), filter);
        }
    }

    @Test
    void logListFilters() throws Exception {
        String t = token();
        String a = job(t + "a", "logs " + t, 1, "0 0 3 * * ?").getId();
        JobInfo b = new JobInfo();
        b.setJobCode(t + "b");
        b.setJobName("logs " + t);
        b.setJobType(2);
        b.setTmpJobConfig("{}");
        jobInfoService.addJobInfo(b);
        // success and running belong to a, failed to b. failed carries trigger code 500 and alarm
        // status 1, and the trigger days 3, 4 and 5 March give the newest-first order running,
        // failed, success.
        String success = log(a, "2023-03-03 10:00:00", 200, 200, "2023-03-03 10:00:05", 0).getId();
        String failed = log(b.getId(), "2023-03-04 10:00:00", 500, 0, "2023-03-04 10:00:05", 1).getId();
        String running = log(a, "2023-03-05 10:00:00", 200, 0, null, 0).getId();

        String list = BASE + "scheduleList?jobName=" + t + "&";
        assertEquals(Arrays.asList(running, failed, success), ids(get(list), "logId"));
        assertEquals(Arrays.asList(running, success), ids(get(list + "jobCode=" + t + "a"), "logId"));
        assertEquals(Arrays.asList(failed), ids(get(list + "jobType=2"), "logId"));
        // A start of 4 March drops the success (handled on the 3rd) and the running log, which has
        // no handle time.
        assertEquals(Arrays.asList(failed), ids(get(list + "handleTimeStart=2023-03-04 00:00:00"), "logId"));
        // An end of 3 March 23:59:59 keeps only the success, handled at 10:00:05 that day.
        assertEquals(Arrays.asList(success), ids(get(list + "handleTimeEnd=2023-03-03 23:59:59"), "logId"));
        assertEquals(Arrays.asList(failed), ids(get(list + "alarmStatus=1"), "logId"));
        // the API text says 2 = running, 3 = failed; the code has it the other way round
        assertEquals(Arrays.asList(failed), ids(get(list + "logStatus=2"), "logId"));
        assertEquals(Arrays.asList(running), ids(get(list + "logStatus=3"), "logId"));
    }

    // A deleted task takes its logs along; the list stays whole
    @Test
    void deletedTaskTakesItsLogs() throws Exception {
        String t = token();
        String id = job(t, "gone " + t, 1, "0 0 3 * * ?").getId();
        // Logs dated 2098 sort ahead of other tests' logs in the newest-first list; the deleted
        // task's two logs are later than kept (09:00), so kept comes first only if they are gone.
        log(id, "2098-05-05 10:00:00", 200, 200, "2098-05-05 10:00:01", 0);
        log(id, "2098-05-05 11:00:00", 200, 500, "2098-05-05 11:00:01", 0);
        String other = job(t + "k", "kept " + t, 1, "0 0 3 * * ?").getId();
        String kept = log(other, "2098-05-05 09:00:00", 200, 200, "2098-05-05 09:00:01", 0).getId();
        mockMvc.perform(delete(BASE + "deleteTask?jobId=" + id));
        try {
            assertEquals(kept, ids(get(BASE + "scheduleList"), "logId").get(0));
        } finally {
            xxlJobLogDao.delete(other); // other tests count the logs from today on
        }
    }

    @Test
    void unfinishedRunFailsExecuteLog() {
        String t = token();
        String id = job(t, "open " + t, 1, "0 0 3 * * ?").getId();
        // A log with handle code 0 and no handle time makes executeLog fail.
        assertFails(get(BASE + "executeLog?logId=" + log(id, "2024-04-04 10:00:00", 200, 0, null, 0).getId()));
    }
}
