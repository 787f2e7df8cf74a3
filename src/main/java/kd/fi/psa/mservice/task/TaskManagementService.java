/*
 * Task scheduling entry points. Every method except manualFail takes a JSON request string, and
 * manualFail takes task ids directly. All of them answer with a GenericServiceResult, and
 * queryTask returns the matching records as an array of DynamicObject.
 */
package kd.fi.psa.mservice.task;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.service.GenericServiceResult;

/**
 * 任务调度服务API
 */
public interface TaskManagementService {

    GenericServiceResult<String> registerTask(String requestJson);

    GenericServiceResult<String> updateTaskStatus(String requestJson);

    GenericServiceResult<DynamicObject[]> queryTask(String requestJson);

    GenericServiceResult<String> manualFail(List<Long> taskIds);

    GenericServiceResult<String> batchUpdateTaskStatus(String requestJson);

    GenericServiceResult<String> cancelTask(String jsonData);

    GenericServiceResult<String> retryTask(String jsonData);

    GenericServiceResult<String> isExist(String jsonData);
}
