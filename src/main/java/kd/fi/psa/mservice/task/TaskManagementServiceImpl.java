/*
 * Exposes task scheduling operations as service results: register, update, batch update, query and
 * manual failure. Each operation turns the request JSON into a typed parameter through
 * TaskParamFactory and gets the processor for the same TaskOptTypeEnum from
 * TaskManagementProcessorFactory. It runs that processor and maps the TaskManagementResult it
 * returns to a GenericServiceResult. An exception thrown while the processor runs becomes a failed
 * result instead of propagating. manualFail builds on queryTask, then edits and saves the task
 * objects it returns, and the class holds no state beyond the static logger.
 */
package kd.fi.psa.mservice.task;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.GenericServiceResult;
import kd.fi.psa.business.base.management.exec.processor.manage.BatchUpdateTaskManagementProcessor;
import kd.fi.psa.business.base.management.exec.processor.manage.QueryTaskManagementProcessor;
import kd.fi.psa.business.base.management.exec.processor.manage.RegisterTaskManagementProcessor;
import kd.fi.psa.business.base.management.exec.processor.manage.UpdateTaskManagementProcessor;
import kd.fi.psa.business.base.management.factory.TaskManagementProcessorFactory;
import kd.fi.psa.business.base.management.factory.TaskParamFactory;
import kd.fi.psa.business.base.management.helper.TaskManagementDataHelper;
import kd.fi.psa.common.base.management.bo.param.request.BatchUpdateTaskParam;
import kd.fi.psa.common.base.management.bo.param.request.QueryTaskParam;
import kd.fi.psa.common.base.management.bo.param.request.RegisterTaskParam;
import kd.fi.psa.common.base.management.bo.param.request.UpdateTaskParam;
import kd.fi.psa.common.base.management.bo.result.TaskManagementResult;
import kd.fi.psa.common.base.management.enums.TaskOptTypeEnum;
import kd.fi.psa.common.base.management.enums.TaskResultCodeEnum;
import kd.fi.psa.common.base.management.enums.TaskStatusEnum;

/**
 * 任务调度服务API实现类
 *
 */
public class TaskManagementServiceImpl implements TaskManagementService {

    private static final Log logger = LogFactory.getLog(TaskManagementServiceImpl.class);

    @Override
    public GenericServiceResult<String> registerTask(String requestJson) {
        // The parameter is built before the try block, so an exception while parsing requestJson
        // reaches the caller instead of becoming a failed result; the processor returned for
        // REGISTER must be a RegisterTaskManagementProcessor, or the cast throws inside the try.
        RegisterTaskParam registerTaskParam = (RegisterTaskParam) TaskParamFactory.get(TaskOptTypeEnum.REGISTER, requestJson);
        logger.info(String.format("[TaskManagementServiceImpl - registerTask - 注册任务请求参数] requestJson : %s", requestJson));
        // 流程处理
        TaskManagementResult result;
        try {
            RegisterTaskManagementProcessor registerProcessor = (RegisterTaskManagementProcessor) TaskManagementProcessorFactory.get(TaskOptTypeEnum.REGISTER);
            result = registerProcessor.process(registerTaskParam);
        }catch (Exception exception) {
            // The cause's message is preferred, so a wrapping exception reports the message of the
            // exception it wraps; for a RuntimeException wrapping one with message "x", the
            // returned message is "x", while an exception without a cause yields its own message,
            // which can be null.
            String errorMessage = exception.getCause() != null ? exception.getCause().getMessage() : exception.getMessage();
            logger.error(String.format("[TaskManagementServiceImpl - registerTask - 注册任务请求异常] exception : %s", errorMessage));
            return new GenericServiceResult<>(Boolean.FALSE, "500", errorMessage);
        }
        // 流程响应结果
        String resultCode = result.getCode();
        // Only a code that maps to SUCCESS counts as success; any other code takes the failure
        // branch and passes the processor's own code and error message through.
        if (TaskResultCodeEnum.SUCCESS == TaskResultCodeEnum.getEnumByCode(resultCode)) {
            logger.info("[TaskManagementServiceImpl - registerTask - 注册任务请求成功]");
            return new GenericServiceResult<>(Boolean.TRUE, resultCode, "");
        } else {
            logger.error(String.format("[TaskManagementServiceImpl - registerTask - 注册任务请求失败] errorMessage : %s", result.getErrorMessage()));
            return new GenericServiceResult<>(Boolean.FALSE, resultCode, result.getErrorMessage());
        }
    }

    @Override
    public GenericServiceResult<String> updateTaskStatus(String requestJson) {
        // Follows the same flow as registerTask, except that exceptions are reported with the
        // SERVER_ERROR code and a successful result carries the processor's data.
        UpdateTaskParam updateTaskParam = (UpdateTaskParam) TaskParamFactory.get(TaskOptTypeEnum.UPDATE, requestJson);
        logger.info(String.format("[TaskManagementServiceImpl - updateTaskStatus - 更新任务请求参数] requestJson : %s", requestJson));
        // 流程处理
        TaskManagementResult result;
        try {
            UpdateTaskManagementProcessor updateProcessor = (UpdateTaskManagementProcessor) TaskManagementProcessorFactory.get(TaskOptTypeEnum.UPDATE);
            result = updateProcessor.process(updateTaskParam);
        }catch (Exception exception) {
            String errorMessage = exception.getCause() != null ? exception.getCause().getMessage() : exception.getMessage();
            logger.error(String.format("[TaskManagementServiceImpl - updateTaskStatus - 更新任务请求异常] exception : %s", errorMessage));
            return new GenericServiceResult<>(Boolean.FALSE, TaskResultCodeEnum.SERVER_ERROR.getCode(), errorMessage);
        }
        // 流程响应结果
        String resultCode = result.getCode();
        if (TaskResultCodeEnum.SUCCESS == TaskResultCodeEnum.getEnumByCode(resultCode)) {
            logger.info(String.format("[TaskManagementServiceImpl - updateTaskStatus - 更新任务请求成功] result: %s", result));
            // The processor's data is returned as JSON, or as an empty string when it has none, so
            // a successful result always carries a non-null string.
            String jsonData = result.getData() != null ? SerializationUtils.toJsonString(result.getData()) : "";
            return new GenericServiceResult<>(Boolean.TRUE, resultCode, "", jsonData);
        } else {
            logger.error(String.format("[TaskManagementServiceImpl - updateTaskStatus - 更新任务请求失败] errorMessage : %s", result.getErrorMessage()));
            return new GenericServiceResult<>(Boolean.FALSE, resultCode, result.getErrorMessage());
        }
    }

    @Override
    public GenericServiceResult<DynamicObject[]> queryTask(String requestJson) {
        QueryTaskParam queryTaskParam = (QueryTaskParam) TaskParamFactory.get(TaskOptTypeEnum.QUERY, requestJson);
        logger.info(String.format("[TaskManagementServiceImpl - QueryTaskParam - 查询任务请求参数] requestJson : %s", requestJson));
        // 流程处理
        TaskManagementResult result;
        try {
            QueryTaskManagementProcessor queryProcessor = (QueryTaskManagementProcessor) TaskManagementProcessorFactory.get(TaskOptTypeEnum.QUERY);
            result = queryProcessor.process(queryTaskParam);
        }catch (Exception exception) {
            String errorMessage = exception.getCause() != null ? exception.getCause().getMessage() : exception.getMessage();
            logger.error(String.format("[TaskManagementServiceImpl - queryTask - 查询任务请求异常] exception : %s", errorMessage));
            return new GenericServiceResult<>(Boolean.FALSE, TaskResultCodeEnum.SERVER_ERROR.getCode(), errorMessage);
        }
        // 流程响应结果
        String resultCode = result.getCode();
        if (TaskResultCodeEnum.SUCCESS == TaskResultCodeEnum.getEnumByCode(resultCode)) {
            logger.info(String.format("[TaskManagementServiceImpl - queryTask - 查询任务请求成功] result: %s", result));
            // The data is passed through without serialising, so the QUERY processor must put a
            // DynamicObject[] in its result, or this cast throws here, outside the try.
            DynamicObject[] taskDys = (DynamicObject[]) result.getData();
            return new GenericServiceResult<>(Boolean.TRUE, resultCode, "", taskDys);
        } else {
            logger.error(String.format("[TaskManagementServiceImpl - queryTask - 查询任务请求失败] errorMessage : %s", result.getErrorMessage()));
            return new GenericServiceResult<>(Boolean.FALSE, resultCode, result.getErrorMessage());
        }
    }

    @Override
    public GenericServiceResult<String> manualFail(List<Long> taskIds) {
        logger.info(String.format("[TaskManagementServiceImpl - manualFail - 标识失败任务id集合] taskIds : %s", taskIds));
        // The ids are wrapped in a one-entry map and serialised so that the queryTask path loads
        // the stored task objects; for ids [1, 2] the request becomes {"taskIds":[1,2]}.
        Map<String, Object> queryParam = new HashMap<>(1);
        queryParam.put("taskIds", taskIds);
        GenericServiceResult<DynamicObject[]> queryTaskResult = this.queryTask(SerializationUtils.toJsonString(queryParam));
        if (queryTaskResult.getSuccess()) {
            DynamicObject[] tasks = queryTaskResult.getData();
            // Each loaded task is marked FAILED, with the current time as its end time and a
            // localised log message; these changes exist only in memory until batchSave below.
            for (DynamicObject task : tasks) {
                task.set("execstatus", TaskStatusEnum.FAILED.getCode());
                task.set("endexectime", new Date());
                task.set("loginfo", ResManager.loadKDString("手工标记执行失败", "TaskManagementServiceImpl_0", "fi-psa-mservice", new Object[0]));
            }
            // 持久化处理
            TaskManagementDataHelper.batchSave(tasks);
            // The success result reports the SUCCESS code and text, not how many tasks were
            // marked.
            return new GenericServiceResult<>(Boolean.TRUE, TaskResultCodeEnum.SUCCESS.getCode(), TaskResultCodeEnum.SUCCESS.getText());
        } else {
            // A failed query is passed through with its own code and message, and no task is
            // modified or saved.
            return new GenericServiceResult<>(Boolean.FALSE, queryTaskResult.getCode(), queryTaskResult.getMessage());
        }
    }

    @Override
    public GenericServiceResult<String> batchUpdateTaskStatus(String requestJson) {
        // Mirrors updateTaskStatus with BATCH_UPDATE parameters; the processor must be a
        // BatchUpdateTaskManagementProcessor for the cast below to succeed.
        BatchUpdateTaskParam updateTaskParam = (BatchUpdateTaskParam) TaskParamFactory.get(TaskOptTypeEnum.BATCH_UPDATE, requestJson);
        logger.info(String.format("[TaskManagementServiceImpl - batchUpdateTaskStatus - 更新任务请求参数] requestJson : %s", requestJson));
        // 流程处理
        TaskManagementResult result;
        try {
            BatchUpdateTaskManagementProcessor updateProcessor = (BatchUpdateTaskManagementProcessor) TaskManagementProcessorFactory.get(TaskOptTypeEnum.BATCH_UPDATE);
            result = updateProcessor.process(updateTaskParam);
        }catch (Exception exception) {
            String errorMessage = exception.getCause() != null ? exception.getCause().getMessage() : exception.getMessage();
            logger.error(String.format("[TaskManagementServiceImpl - batchUpdateTaskStatus - 更新任务请求异常] exception : %s", errorMessage));
            return new GenericServiceResult<>(Boolean.FALSE, TaskResultCodeEnum.SERVER_ERROR.getCode(), errorMessage);
        }
        // 流程响应结果
        String resultCode = result.getCode();
        if (TaskResultCodeEnum.SUCCESS == TaskResultCodeEnum.getEnumByCode(resultCode)) {
            logger.info(String.format("[TaskManagementServiceImpl - batchUpdateTaskStatus - 更新任务请求成功] result: %s", result));
            // As in updateTaskStatus, non-null data is returned as JSON and null data as an empty
            // string.
            String jsonData = result.getData() != null ? SerializationUtils.toJsonString(result.getData()) : "";
            return new GenericServiceResult<>(Boolean.TRUE, resultCode, "", jsonData);
        } else {
            logger.error(String.format("[TaskManagementServiceImpl - batchUpdateTaskStatus - 更新任务请求失败] errorMessage : %s", result.getErrorMessage()));
            return new GenericServiceResult<>(Boolean.FALSE, resultCode, result.getErrorMessage());
        }
    }

    @Override
    public GenericServiceResult<String> cancelTask(String jsonData) {
        return null;
    }

    @Override
    public GenericServiceResult<String> retryTask(String jsonData) {
        return null;
    }

    @Override
    public GenericServiceResult<String> isExist(String jsonData) {
        return null;
    }

}
