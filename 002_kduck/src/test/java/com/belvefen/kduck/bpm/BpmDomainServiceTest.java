/*
 * Exercises BpmDomainService and BpmDefConfigDomainService on the booted program. The Flowable
 * RuntimeService and TaskService read back what the engine itself stored, and JdbcTemplate seeds
 * event and config rows. Most tests start a "oneTask" instance through startOneTask and feed the
 * returned id into the domain service's task queries. They then complete, list or rename through
 * the domain service and check the result either through its history queries or directly in the
 * engine. Event rows written by addEvent share the test's transaction, so the config lookup sees
 * them without a commit.
 */
package com.belvefen.kduck.bpm;

import com.belvefen.kduck.KduckApplication;
import com.belvefen.kduck.bpm.domain.assembler.BpmEntityAssemblerImpl;
import com.belvefen.kduck.bpm.domain.entity.BpmProcDefConfig;
import com.belvefen.kduck.bpm.domain.entity.BpmProcDefEvent;
import com.belvefen.kduck.bpm.domain.entity.BpmTask;
import com.belvefen.kduck.bpm.domain.entity.BpmTaskComment;
import com.belvefen.kduck.bpm.domain.service.BpmDefConfigDomainService;
import com.belvefen.kduck.bpm.domain.service.BpmDomainService;
import com.belvefen.kduck.service.Page;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.flowable.engine.RuntimeService;
import org.flowable.engine.TaskService;
import org.flowable.task.api.Task;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The BPM domain service's jobs on the whole program; each test rolls back, engine work included.
 */
@SpringBootTest(classes = KduckApplication.class)
@Transactional
class BpmDomainServiceTest {

    @Autowired
    private BpmDomainService bpmDomainService;
    @Autowired
    private BpmDefConfigDomainService defConfigDomainService;
    @Autowired
    private RuntimeService runtimeService;
    @Autowired
    private TaskService taskService;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Writes one TASK_CREATED event row for a config code. ORDER_NUM is the value whose order the
     * config lookup is checked against, so callers can insert rows out of order.
     */
    private void addEvent(String id, int orderNum, String code) {
        jdbcTemplate.update("INSERT INTO bpm_proc_def_event (EVENT_ID, EVENT_TYPE, ORDER_NUM, PROC_DEF_CONFIG_CODE) VALUES (?, ?, ?, ?)",
                id, "TASK_CREATED", orderNum, code);
    }

    /**
     * Starts the oneTask process under a business key with the single process variable applyUserId
     * = "1" and returns the id the domain service gives back. The tests use that id as the process
     * instance id. The variables go in as a mutable HashMap copy of a singleton map.
     */
    private String startOneTask(String businessKey) {
        return bpmDomainService.startProcessInstance("oneTask", businessKey, new HashMap<>(Collections.singletonMap("applyUserId", "1")), null);
    }

    @Test
    void procDefConfigWithEventsInOrder() {
        // e2 (order 2) is stored before e1 (order 1), so the expected [e1, e2] below can only come
        // from sorting on ORDER_NUM, not from insertion order.
        addEvent("e2", 2, "mockConfig");
        addEvent("e1", 1, "mockConfig");
        BpmProcDefConfig config = defConfigDomainService.getProcDefConfig("mockConfig");
        // mockConfig is read from rows already in the database: its process definition key and the
        // auto-complete-first-task flag (false) come from there.
        assertEquals("stepByStep", config.getProcDefKey());
        assertFalse(config.getAutoCompleteFirstTask());
        assertEquals(Arrays.asList("e1", "e2"), config.getEvents().stream().map(BpmProcDefEvent::getEventId).collect(Collectors.toList()));
    }

    @Test
    void startListCompleteWithCommentAndHistory() {
        String id = startOneTask("BK-1");
        // includeProcessVariables makes the engine load process variables onto the task, which is
        // why the assembled BpmTask carries applyUserId from the start call. A null page returns
        // the whole list.
        List<BpmTask> todo = bpmDomainService.listTodoTask(bpmDomainService.taskQuery().processInstanceId(id).includeProcessVariables(), null);
        assertEquals(1, todo.size());
        assertEquals("1", todo.get(0).getProcessVariables().get("applyUserId"));

        String taskId = todo.get(0).getId();
        BpmTaskComment comment = new BpmTaskComment();
        comment.setApproved(true);
        comment.setMessage("ok");
        // Completes the only task of the oneTask instance with the comment and x=1. After that the
        // instance has no open task, so the count is 0, while the comment stays readable from the
        // engine by task id.
        bpmDomainService.completeWithComment(taskId, comment, null, null, Collections.singletonMap("x", 1));
        assertEquals(0, bpmDomainService.taskQuery().processInstanceId(id).count());
        assertEquals("ok", taskService.getTaskComments(taskId).get(0).getFullMessage());

        // The finished history query by business key can return more than one task, so the stream
        // picks the completed one by id. get() fails the test if it is absent.
        BpmTask done = bpmDomainService.listHistoryTask(bpmDomainService.historyTaskQuery().processInstanceBusinessKey("BK-1").finished(), null)
                .stream().filter(t -> t.getId().equals(taskId)).findFirst().get();
        assertNotNull(done.getEndTime());
        assertNotNull(done.getDurationInMillis());
    }

    @Test
    void todoTaskPage() throws InterruptedException {
        startOneTask("BK-PAGE");
        // With equal create times the ascending order, and so which task lands on page 2, would
        // not be fixed.
        Thread.sleep(20);   // distinct create times
        String second = startOneTask("BK-PAGE");
        Page page = new Page();
        // Two tasks sorted by create time, one per page: page 2 holds only the item at index 1,
        // the later start.
        page.setCurrentPage(2);
        page.setPageSize(1);
        List<BpmTask> tasks = bpmDomainService.listTodoTask(bpmDomainService.taskQuery().processInstanceBusinessKey("BK-PAGE").orderByTaskCreateTime().asc(), page);
        assertEquals(1, tasks.size());
        // Maps the paged task back to its process instance through the engine, proving it belongs
        // to the second start.
        assertEquals(second, taskService.createTaskQuery().taskId(tasks.get(0).getId()).singleResult().getProcessInstanceId());
    }

    @Test
    void processInstanceName() {
        String id = startOneTask("BK-NAME");
        // The name is read back through RuntimeService, so it is checked as the engine stored it.
        bpmDomainService.setProcessInstanceName(id, "Mock approval");
        assertEquals("Mock approval", runtimeService.createProcessInstanceQuery().processInstanceId(id).singleResult().getName());
    }

    @Test
    void unknownConfigIsNull() {
        // An unknown code yields null, not an empty config or an exception.
        assertNull(defConfigDomainService.getProcDefConfig("noSuchCode"));
    }

    @Test
    void grouped() {
        // assembler: null variable maps stay unset
        Task task = (Task) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Task.class},
                (p, m, a) -> "getId".equals(m.getName()) ? "t1" : null);
        // The proxy answers getId with "t1" and every other Task method with null, so the
        // assembler sees null variable maps and must leave them null rather than turn them into
        // empty maps.
        BpmTask bpmTask = new BpmEntityAssemblerImpl().taskToBpmTask(task);
        assertEquals("t1", bpmTask.getId());
        assertNull(bpmTask.getTaskLocalVariables());
        assertNull(bpmTask.getProcessVariables());

        // a config without event rows has no events
        jdbcTemplate.update("INSERT INTO bpm_proc_def_config (PROC_DEF_CONFIG_CODE, PROC_DEF_KEY) VALUES (?, ?)", "noEvents", "oneTask");
        // A config with no event rows gets an empty events list, not null, so
        // getEvents().isEmpty() is callable.
        assertTrue(defConfigDomainService.getProcDefConfig("noEvents").getEvents().isEmpty());

        // complete stores the task-local variables before completing
        String id = startOneTask("BK-LOCAL");
        String taskId = bpmDomainService.taskQuery().processInstanceId(id).singleResult().getId();
        // Traced from the assertions below: the last map (x=1) is stored as task-local variables
        // and the second (y=2) as process variables. The null in between is left unset.
        bpmDomainService.complete(taskId, Collections.singletonMap("y", 2), null, Collections.singletonMap("x", 1));
        // Both include flags are needed for the history task to carry either variable map. get(0)
        // takes the single task matching this id.
        BpmTask done = bpmDomainService.listHistoryTask(bpmDomainService.historyTaskQuery().taskId(taskId).includeTaskLocalVariables().includeProcessVariables(), null).get(0);
        assertEquals(1, done.getTaskLocalVariables().get("x"));
        assertNull(done.getProcessVariables().get("x"));
        assertEquals(2, done.getProcessVariables().get("y"));
    }
}
