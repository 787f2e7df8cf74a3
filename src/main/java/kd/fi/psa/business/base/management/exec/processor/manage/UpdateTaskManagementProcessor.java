/*
 * Changes one task's status. It validates the id, then the status code, then that the task exists;
 * it then applies status and log through the base class, saves, and echoes the id and status back.
 */
package kd.fi.psa.business.base.management.exec.processor.manage;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.psa.business.base.management.helper.TaskManagementDataHelper;
import kd.fi.psa.common.base.management.bo.param.request.UpdateTaskParam;
import kd.fi.psa.common.base.management.bo.result.TaskManagementResult;

/**
 * 更新任务状态
 */
public class UpdateTaskManagementProcessor extends AbstractTaskManagementProcessor<UpdateTaskParam> {

    @Override
    public TaskManagementResult process(UpdateTaskParam param) {
        if (param == null || param.getTaskId() == null) {
            return TaskManagementResult.paramError("taskId不能为空");
        }
        // The status is checked before the load, so an invalid code never costs a database read.
        String statusError = checkStatus(param.getExecStatus());
        if (statusError != null) {
            return TaskManagementResult.paramError(statusError);
        }
        DynamicObject task = TaskManagementDataHelper.loadTask(param.getTaskId());
        if (task == null) {
            return TaskManagementResult.paramError("任务不存在:" + param.getTaskId());
        }
        applyStatus(task, param.getExecStatus(), param.getLogInfo());
        TaskManagementDataHelper.batchSave(new DynamicObject[]{task});
        // The result map carries the request values exactly as given, under the keys taskId and
        // execStatus.
        Map<String, Object> data = new HashMap<>(2);
        data.put("taskId", param.getTaskId());
        data.put("execStatus", param.getExecStatus());
        return TaskManagementResult.success(data);
    }
}
