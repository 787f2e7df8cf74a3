/*
 * Base for task operations, where each subclass turns one request type into a result. Subclasses
 * call checkStatus to reject unknown status codes before any load, and applyStatus to write the
 * status, log text and matching timestamp onto a loaded task before saving it.
 */
package kd.fi.psa.business.base.management.exec.processor.manage;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.psa.common.base.management.bo.result.TaskManagementResult;
import kd.fi.psa.common.base.management.enums.TaskStatusEnum;

/**
 * 任务处理器基类
 *
 * @param <P> 请求参数类型
 */
public abstract class AbstractTaskManagementProcessor<P> {

    public abstract TaskManagementResult process(P param);

    /** 状态编码不合法时返回错误信息，否则为 null */
    protected String checkStatus(String execStatus) {
        return TaskStatusEnum.getEnumByCode(execStatus) == null ? "execStatus不合法:" + execStatus : null;
    }

    /** 设置执行状态与日志：执行中记开始时间，成功、失败记结束时间 */
    protected void applyStatus(DynamicObject task, String execStatus, String logInfo) {
        TaskStatusEnum status = TaskStatusEnum.getEnumByCode(execStatus);
        task.set("execstatus", execStatus);
        task.set("loginfo", logInfo);
        // The waiting state and any unknown code set neither timestamp.
        if (status == TaskStatusEnum.RUNNING) {
            task.set("startexectime", new Date());
        } else if (status == TaskStatusEnum.SUCCESS || status == TaskStatusEnum.FAILED) {
            task.set("endexectime", new Date());
        }
    }
}
