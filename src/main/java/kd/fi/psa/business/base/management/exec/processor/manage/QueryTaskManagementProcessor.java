/*
 * Returns the tasks found for a non-empty id list as an array. Ids with no task are dropped, so
 * the result may be empty or shorter than the request.
 */
package kd.fi.psa.business.base.management.exec.processor.manage;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.psa.business.base.management.helper.TaskManagementDataHelper;
import kd.fi.psa.common.base.management.bo.param.request.QueryTaskParam;
import kd.fi.psa.common.base.management.bo.result.TaskManagementResult;

/**
 * 查询任务：按 taskIds 的顺序返回存在的任务
 */
public class QueryTaskManagementProcessor extends AbstractTaskManagementProcessor<QueryTaskParam> {

    @Override
    public TaskManagementResult process(QueryTaskParam param) {
        if (param == null || param.getTaskIds() == null || param.getTaskIds().isEmpty()) {
            return TaskManagementResult.paramError("taskIds不能为空");
        }
        // Each id costs one separate load through the data helper.
        return TaskManagementResult.success(TaskManagementDataHelper.loadTasks(param.getTaskIds()).toArray(new DynamicObject[0]));
    }
}
