/*
 * Drives TaskManagementServiceImpl through JSON-text requests against psa_task records. The sample
 * holds task 1, and tests register task 2 when they need a second one. Each call returns a
 * GenericServiceResult, which is checked for its success flag and its data, or for code "400" on
 * bad parameters. Task state is read back by id through loadSingleFromCache after each change.
 */
package kd.fi.psa.mservice.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.service.GenericServiceResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.psa.StoreFixture;

class TaskManagementServiceTest {

    /**
     * JUnit makes a new test instance for each test method by default, so each test gets a fresh
     * service.
     */
    private final TaskManagementServiceImpl service = new TaskManagementServiceImpl();

    @BeforeEach
    void loadSample() {
        StoreFixture.load(StoreFixture.sample());
    }

    @Test
    void registerCreatesAWaitingTask() {
        // Registering stores execstatus "0", the given name and a createtime.
        assertTrue(service.registerTask("{\"taskId\": 2, \"taskName\": \"物化\", \"taskType\": \"sync\"}").getSuccess());
        DynamicObject task = task(2);
        assertEquals("0", task.getString("execstatus"));
        assertEquals("物化", task.getString("taskname"));
        assertNotNull(task.getDate("createtime"));
    }

    @Test
    void updateSetsStatusAndItsTimes() {
        // The data echoes taskId and execStatus. Both sides are compared as parsed JSON, so key
        // order and spacing do not matter.
        GenericServiceResult<String> running = service.updateTaskStatus("{\"taskId\": 1, \"execStatus\": \"1\", \"logInfo\": \"开始\"}");
        assertEquals(JSON.parseObject("{taskId: 1, execStatus: '1'}"), JSON.parseObject(running.getData()));
        assertNotNull(task(1).getDate("startexectime"));
        // Status "1" sets only the start time; the end time stays null until status "2".
        assertNull(task(1).getDate("endexectime"));
        assertTrue(service.updateTaskStatus("{\"taskId\": 1, \"execStatus\": \"2\", \"logInfo\": \"完成\"}").getSuccess());
        assertEquals("2", task(1).getString("execstatus"));
        assertEquals("完成", task(1).getString("loginfo"));
        assertNotNull(task(1).getDate("endexectime"));
    }

    @Test
    void batchUpdateSetsEveryTask() {
        // taskId alone is enough to register, unlike taskName alone in the bad-request test.
        service.registerTask("{\"taskId\": 2}");
        // The data is the list of updated ids as JSON array text.
        assertEquals("[1,2]", service.batchUpdateTaskStatus("{\"taskIds\": [1, 2], \"execStatus\": \"1\"}").getData());
        assertEquals("1", task(1).getString("execstatus"));
        assertEquals("1", task(2).getString("execstatus"));
    }

    @Test
    void queryReturnsTheTasksInTheGivenOrder() {
        service.registerTask("{\"taskId\": 2}");
        // The unknown id 9 is dropped, and the two found tasks come back in request order (2
        // before 1), not in id order.
        DynamicObject[] tasks = service.queryTask("{\"taskIds\": [2, 9, 1]}").getData();
        assertEquals(2, tasks.length);
        assertEquals(2L, tasks[0].getPkValue());
        assertEquals(1L, tasks[1].getPkValue());
    }

    @Test
    void manualFailMarksAndSavesTheTasks() {
        // manualFail takes the ids as a list and sets status "3", a fixed log text and an end
        // time.
        assertTrue(service.manualFail(Arrays.asList(1L)).getSuccess());
        DynamicObject task = task(1);
        assertEquals("3", task.getString("execstatus"));
        assertEquals("手工标记执行失败", task.getString("loginfo"));
        assertNotNull(task.getDate("endexectime"));
    }

    @Test
    void badRequestsGiveParamErrorAndChangeNothing() {
        // Task 1 already exists, so registering it again is rejected.
        assertParamError(service.registerTask("{\"taskId\": 1}"));
        // A request without taskId is rejected.
        assertParamError(service.registerTask("{\"taskName\": \"x\"}"));
        // "7" is not an accepted status.
        assertParamError(service.updateTaskStatus("{\"taskId\": 1, \"execStatus\": \"7\"}"));
        // Task 9 does not exist.
        assertParamError(service.updateTaskStatus("{\"taskId\": 9, \"execStatus\": \"1\"}"));
        // One unknown id makes the whole batch fail, and the message names that id.
        GenericServiceResult<String> batch = service.batchUpdateTaskStatus("{\"taskIds\": [1, 9], \"execStatus\": \"2\"}");
        assertParamError(batch);
        assertTrue(batch.getMessage().contains("9"));
        // Task 1 keeps its sample status "0", so the failed batch updated none of its tasks.
        assertEquals("0", task(1).getString("execstatus"));
        assertParamError(service.queryTask("{\"taskIds\": []}"));
        assertParamError(service.manualFail(Arrays.asList()));
    }

    /**
     * Every parameter error gives success false together with code "400".
     */
    private static void assertParamError(GenericServiceResult<?> result) {
        assertFalse(result.getSuccess());
        assertEquals("400", result.getCode());
    }

    private static DynamicObject task(long id) {
        return BusinessDataServiceHelper.loadSingleFromCache(id, "psa_task");
    }
}
