/*
 * Drives the approval process of mockConfig through the /bpm endpoints with MockMvc, then checks
 * the engine state through Flowable's services and BpmApplicationService. In that process user 1
 * applies, then user 2 and user 3 approve, and a rejection sends the task back to user 1. call
 * adds a trusted token to every request and requires HTTP 200 with code 0, so each helper fails at
 * once on a service error. BpmTestBeans.CALLS is a static record of listener and handler calls; it
 * is emptied before each test so its assertions see only that test's calls. Config and event rows
 * inserted with JdbcTemplate are rolled back with the test.
 */
package com.belvefen.kduck.bpm;

import com.belvefen.kduck.SignInTestSupport;
import com.belvefen.kduck.bpm.application.condition.ProcessVariableCondition;
import com.belvefen.kduck.bpm.application.condition.ProcessVariableCondition.Condition;
import com.belvefen.kduck.bpm.application.service.BpmApplicationService;
import com.belvefen.kduck.bpm.domain.entity.BpmTask;
import com.jayway.jsonpath.JsonPath;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.flowable.engine.HistoryService;
import org.flowable.engine.RuntimeService;
import org.flowable.engine.TaskService;
import org.flowable.task.api.Task;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.transaction.annotation.Transactional;

import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * The step-by-step process of {@code mockConfig} (users 1 → 2 → 3) through /bpm, booting the
 * whole program; every request carries a trusted client's token. Each test rolls back, engine
 * work included.
 */
@Transactional
class BpmControllerTest extends SignInTestSupport {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private BpmApplicationService bpmApplicationService;
    @Autowired
    private RuntimeService runtimeService;
    @Autowired
    private TaskService taskService;
    @Autowired
    private HistoryService historyService;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @BeforeEach
    void clearCalls() {
        // CALLS outlives each test, so without this calls from earlier tests would show up in its
        // lists.
        BpmTestBeans.CALLS.clear();
    }

    private String call(MockHttpServletRequestBuilder request) throws Exception {
        // Returns the raw body so callers can pick fields out with JsonPath.
        return mockMvc.perform(request.header("Authorization", trustedToken())).andExpect(status().isOk())
                .andExpect(jsonPath("$.code").value(0)).andReturn().getResponse().getContentAsString();
    }

    private String postJson(String url, String json) throws Exception {
        return call(post(url).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    private String start(String code, String businessKey, String variables) throws Exception {
        String body = postJson("/bpm/start", "{\"processDefConfigCode\":\"" + code + "\",\"businessKey\":\"" + businessKey + "\",\"variables\":" + variables + "}");
        // The data field holds the new process instance id, which later queries use.
        return JsonPath.read(body, "$.data");
    }

    private String startMock(String businessKey) throws Exception {
        // Every mockConfig start names user 1 as applicant.
        return start("mockConfig", businessKey, "{\"applyUserId\":\"1\"}");
    }

    private Task openTask(String instanceId) {
        // singleResult returns null when no task is open, and Flowable throws when more than one
        // is.
        return taskService.createTaskQuery().processInstanceId(instanceId).singleResult();
    }

    private void complete(String taskId, boolean approved, String approvalUserId) throws Exception {
        // Approves or rejects through the comment's approved flag and sets approvalUserId as a
        // process variable.
        postJson("/bpm/complete", "{\"taskId\":\"" + taskId + "\",\"comment\":{\"approved\":" + approved + "},\"variables\":{\"approvalUserId\":\"" + approvalUserId + "\"}}");
    }

    private static ProcessVariableCondition condition(Condition condition, Object value) {
        ProcessVariableCondition c = new ProcessVariableCondition();
        // Every condition here tests the applyUserId variable set at start.
        c.setKey("applyUserId");
        c.setCondition(condition);
        c.setValue(value);
        return c;
    }

    @Test
    void startGivesTaskForUser2() throws Exception {
        String id = startMock("BK-1");
        assertEquals("2", openTask(id).getAssignee());
        // The instance takes its name from the config's process title.
        assertEquals("Mock approval", runtimeService.createProcessInstanceQuery().processInstanceId(id).singleResult().getName());
    }

    @Test
    void todoTaskForAssignAndTodoTask() throws Exception {
        String id = startMock("BK-1");
        String taskId = openTask(id).getId();
        // Selects tasks by config code, assignee and business keys; BK-1 has only the one task for
        // user 2.
        String forAssign = call(get("/bpm/todoTaskForAssign").param("processDefConfigCode", "mockConfig").param("assignee", "2").param("businessKeys", "BK-1"));
        assertEquals(Collections.singletonList(taskId), JsonPath.read(forAssign, "$.data[*].id"));
        String todo = call(get("/bpm/todoTask").param("instanceId", id));
        assertEquals(Collections.singletonList(taskId), JsonPath.read(todo, "$.data[*].id"));
        assertEquals("1", JsonPath.read(todo, "$.data[0].processVariables.applyUserId"));
        // The config code was not in the start variables, so start must have added it.
        assertEquals("mockConfig", JsonPath.read(todo, "$.data[0].processVariables.processDefConfigCode"));
    }

    // The tasks of any of several business keys
    @Test
    void todoTaskForAssignOverSeveralKeys() throws Exception {
        String task1 = openTask(startMock("BK-1")).getId(), task3 = openTask(startMock("BK-3")).getId();
        // BK-2 has an open task for user 2 but is not asked for, so it must stay out of both
        // results.
        startMock("BK-2");
        String both = call(get("/bpm/todoTaskForAssign").param("processDefConfigCode", "mockConfig").param("assignee", "2").param("businessKeys", "BK-1", "BK-3"));
        // Compared as sets because only membership is asserted, not order.
        assertEquals(new HashSet<>(Arrays.asList(task1, task3)), new HashSet<>(JsonPath.<List<String>>read(both, "$.data[*].id")));
        String one = call(get("/bpm/todoTaskForAssign").param("processDefConfigCode", "mockConfig").param("assignee", "2").param("businessKeys", "BK-3"));
        assertEquals(Collections.singletonList(task3), JsonPath.read(one, "$.data[*].id"));
        // The four-argument overload with an unknown key finds nothing.
        assertEquals(0, bpmApplicationService.listTodoTask("mockConfig", "2", new String[]{"BK-9"}, null).size());
    }

    @Test
    void approveTwiceEndsWithHistory() throws Exception {
        String id = startMock("BK-1");
        complete(openTask(id).getId(), true, "2");
        Task third = openTask(id);
        assertEquals("3", third.getAssignee());
        complete(third.getId(), true, "3");
        // After the second approval the instance has no open task left.
        assertEquals(0, ((List<?>) JsonPath.read(call(get("/bpm/todoTask").param("instanceId", id)), "$.data")).size());
        String history = call(get("/bpm/historyTask").param("businessKey", "BK-1"));
        // History for the business key lists the newest task first: user 3's, then user 2's.
        assertEquals(Arrays.asList("3", "2"), JsonPath.read(history, "$.data[*].assignee"));
    }

    @Test
    void rejectGoesBackToApplicant() throws Exception {
        String id = startMock("BK-1");
        // A rejection with no variables hands the task back to the applicant.
        postJson("/bpm/complete", "{\"taskId\":\"" + openTask(id).getId() + "\",\"comment\":{\"approved\":false}}");
        assertEquals("1", openTask(id).getAssignee());
    }

    @Test
    void serviceQueries() throws Exception {
        String id = startMock("BK-1");
        String[] keys = {"BK-1"};
        // EQ "1" matches the applicant id, while EQ "9" below matches nothing.
        assertEquals(1, bpmApplicationService.listTodoTask("mockConfig", "2", keys, Collections.singletonList(condition(Condition.EQ, "1")), null).size());
        assertEquals(0, bpmApplicationService.listTodoTask("mockConfig", "2", keys, Collections.singletonList(condition(Condition.EQ, "9")), null).size());

        String first = openTask(id).getId();
        complete(first, true, "2");
        complete(openTask(id).getId(), true, "3");
        // Filtering on assignee 2 and the variable map keeps only the task user 2 finished.
        List<BpmTask> byAssignee = bpmApplicationService.listHistoryTask("mockConfig", "2", keys, Collections.singletonMap("applyUserId", "1"), null);
        assertEquals(Collections.singletonList("2"), byAssignee.stream().map(BpmTask::getAssignee).collect(Collectors.toList()));
        // By instance id, both finished tasks count.
        assertEquals(2, bpmApplicationService.listHistoryTask(id, null).size());
        assertEquals(Arrays.asList("3", "2"), bpmApplicationService.listHistoryTask("BK-1").stream().map(BpmTask::getAssignee).collect(Collectors.toList()));

        // several business keys: each key counts, an unknown one adds nothing
        String id3 = startMock("BK-3");
        String first3 = openTask(id3).getId();
        complete(first3, true, "2");
        Function<String[], List<String>> history = bks -> bpmApplicationService.listHistoryTask("mockConfig", "2", bks, null, null).stream().map(BpmTask::getId).collect(Collectors.toList());
        // first3 was finished after first, so it comes first.
        assertEquals(Arrays.asList(first3, first), history.apply(new String[]{"BK-1", "BK-3"}));
        assertEquals(Collections.singletonList(first3), history.apply(new String[]{"BK-3"}));
        // BK-99 matches no task, and the result is the same as for BK-1 alone.
        assertEquals(Collections.singletonList(first), history.apply(new String[]{"BK-1", "BK-99"}));
    }

    @Test
    void listenersOfEventRows() throws Exception {
        String sql = "INSERT INTO bpm_proc_def_event (EVENT_ID, EVENT_TYPE, EVENT_LISTENER, ORDER_NUM, PROC_DEF_CONFIG_CODE) VALUES (?, ?, ?, ?, 'mockConfig')";
        // Lowercase "task_created" is still expected to fire as TASK_CREATED.
        jdbcTemplate.update(sql, "ev1", "task_created", "bpmTestListener", 1);
        jdbcTemplate.update(sql, "ev2", "PROCESS_COMPLETED", "bpmTestListener", 2);
        // A row naming a listener that does not exist adds no entry to CALLS, and the process
        // still finishes.
        jdbcTemplate.update(sql, "ev3", "TASK_CREATED", "no.such.Listener", 3);
        String id = startMock("BK-1");
        complete(openTask(id).getId(), true, "2");
        complete(openTask(id).getId(), true, "3");
        // A task-created call for each of the two tasks, then process-completed, whose value is
        // null.
        assertEquals(Arrays.asList("TASK_CREATED:2", "TASK_CREATED:3", "PROCESS_COMPLETED:null"), BpmTestBeans.CALLS);
        assertNotNull(historyService.createHistoricProcessInstanceQuery().processInstanceId(id).finished().singleResult());
    }

    @Test
    void unknownConfigCodeStartsNothing() {
        Exception e = assertThrows(Exception.class, () -> start("noSuchCode", "BK-7", "{\"applyUserId\":\"1\"}"));
        // MockMvc wraps the failure, so the service's message sits on the cause.
        assertEquals("流程定义配置标识[noSuchCode]为定义", e.getCause().getMessage());
        // The failed start left no instance under its business key.
        assertEquals(0, runtimeService.createProcessInstanceQuery().processInstanceBusinessKey("BK-7").count());
    }

    @Test
    void grouped() throws Exception {
        // autoCompleteFirstTask on a second config row: the first task is completed at start, after
        // the CompleteTaskHandlers ran in orderStrategy() order while the task was still open
        jdbcTemplate.update("INSERT INTO bpm_proc_def_config (PROC_DEF_CONFIG_CODE, PROC_DEF_KEY, PROCESS_TITLE, AUTO_COMPLETE_FIRST_TASK) VALUES ('autoConfig', 'oneTask', 'Auto', 1)");
        String autoId = start("autoConfig", "BK-A", "{\"applyUserId\":\"1\"}");
        // The only task finished during start, and none is left open.
        assertEquals(1, historyService.createHistoricTaskInstanceQuery().processInstanceId(autoId).finished().count());
        assertEquals(0, taskService.createTaskQuery().processInstanceId(autoId).count());
        // The two handler entries must appear in this order, both recorded while the task was
        // still open.
        assertEquals(Arrays.asList("handler:1:1", "handler:5:1"), BpmTestBeans.CALLS);

        // LIKE and EQ_IN conditions
        startMock("BK-L");
        String[] keys = {"BK-L"};
        // LIKE "1%" matches the applicant id "1".
        assertEquals(1, bpmApplicationService.listTodoTask("mockConfig", "2", keys, Collections.singletonList(condition(Condition.LIKE, "1%")), null).size());
        // EQ_IN matches when any array element equals the variable; with only "9" it matches
        // nothing.
        assertEquals(1, bpmApplicationService.listTodoTask("mockConfig", "2", keys, Collections.singletonList(condition(Condition.EQ_IN, new Object[]{"9", "1"})), null).size());
        assertEquals(0, bpmApplicationService.listTodoTask("mockConfig", "2", keys, Collections.singletonList(condition(Condition.EQ_IN, new Object[]{"9"})), null).size());

        // empty start variables still carry the config code, so the handlers run on the first task
        BpmTestBeans.CALLS.clear();
        // Even with no start variables the handlers run, because the config code is added to the
        // variables.
        start("autoConfig", "BK-E", "{}");
        assertEquals(Arrays.asList("handler:1:1", "handler:5:1"), BpmTestBeans.CALLS);
    }
}
