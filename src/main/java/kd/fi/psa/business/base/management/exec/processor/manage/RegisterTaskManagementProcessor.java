/*
 * Creates a task record under the id the caller supplies, after checking that the id is given and
 * not yet used. It saves the record in the waiting state with its creation time.
 */
package kd.fi.psa.business.base.management.exec.processor.manage;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.psa.business.base.management.helper.TaskManagementDataHelper;
import kd.fi.psa.common.base.management.bo.param.request.RegisterTaskParam;
import kd.fi.psa.common.base.management.bo.result.TaskManagementResult;
import kd.fi.psa.common.base.management.enums.TaskStatusEnum;

/**
 * 注册任务
 */
public class RegisterTaskManagementProcessor extends AbstractTaskManagementProcessor<RegisterTaskParam> {

    @Override
    public TaskManagementResult process(RegisterTaskParam param) {
        if (param == null || param.getTaskId() == null) {
            return TaskManagementResult.paramError("taskId不能为空");
        }
        // The existence check runs before the object is created, so a duplicate id returns a
        // parameter error and never reaches the save.
        if (TaskManagementDataHelper.loadTask(param.getTaskId()) != null) {
            return TaskManagementResult.paramError("任务已存在:" + param.getTaskId());
        }
        DynamicObject task = TaskManagementDataHelper.newTask();
        // The primary key is taken from the request rather than generated, which is why the check
        // above is needed.
        task.set("id", param.getTaskId());
        task.set("taskname", param.getTaskName());
        task.set("tasktype", param.getTaskType());
        task.set("execstatus", TaskStatusEnum.WAITING.getCode());
        task.set("createtime", new Date());
        TaskManagementDataHelper.batchSave(new DynamicObject[]{task});
        return TaskManagementResult.success(null);
    }
}
