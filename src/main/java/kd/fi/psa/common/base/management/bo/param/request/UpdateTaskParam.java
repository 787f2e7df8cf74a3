/*
 * Gives one task its new execution status and log text; every field is plain and mutable.
 */
package kd.fi.psa.common.base.management.bo.param.request;

/**
 * 更新任务请求参数
 */
public class UpdateTaskParam {

    private Long taskId;

    /**
     * Free text; not checked against the TaskStatusEnum codes here.
     */
    private String execStatus;

    private String logInfo;

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public String getExecStatus() {
        return execStatus;
    }

    public void setExecStatus(String execStatus) {
        this.execStatus = execStatus;
    }

    public String getLogInfo() {
        return logInfo;
    }

    public void setLogInfo(String logInfo) {
        this.logInfo = logInfo;
    }
}
