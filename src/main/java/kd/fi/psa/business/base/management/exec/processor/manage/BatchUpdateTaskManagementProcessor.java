/*
 * Validates the id list and status, then loads each task in list order and applies the same status
 * and log to each. It saves all of them in one call and returns the id list.
 */
package kd.fi.psa.business.base.management.exec.processor.manage;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.psa.business.base.management.helper.TaskManagementDataHelper;
import kd.fi.psa.common.base.management.bo.param.request.BatchUpdateTaskParam;
import kd.fi.psa.common.base.management.bo.result.TaskManagementResult;

/**
 * 批量更新任务状态：任一任务不存在时不保存
 */
public class BatchUpdateTaskManagementProcessor extends AbstractTaskManagementProcessor<BatchUpdateTaskParam> {

    @Override
    public TaskManagementResult process(BatchUpdateTaskParam param) {
        if (param == null || param.getTaskIds() == null || param.getTaskIds().isEmpty()) {
            return TaskManagementResult.paramError("taskIds不能为空");
        }
        String statusError = checkStatus(param.getExecStatus());
        if (statusError != null) {
            return TaskManagementResult.paramError(statusError);
        }
        List<DynamicObject> tasks = new ArrayList<>(param.getTaskIds().size());
        // Loading stops at the first missing id, and the error names that id. Tasks already
        // changed in memory are dropped then and not passed to a save.
        for (Long taskId : param.getTaskIds()) {
            DynamicObject task = TaskManagementDataHelper.loadTask(taskId);
            if (task == null) {
                return TaskManagementResult.paramError("任务不存在:" + taskId);
            }
            applyStatus(task, param.getExecStatus(), param.getLogInfo());
            tasks.add(task);
        }
        // Duplicate ids load the same task more than once, and every copy is passed to the save.
        TaskManagementDataHelper.batchSave(tasks.toArray(new DynamicObject[0]));
        return TaskManagementResult.success(param.getTaskIds());
    }
}
