/*
 * Holds the input for setting one status and log text on several tasks at once, through plain
 * getters and setters with no checks of its own.
 */
package kd.fi.psa.common.base.management.bo.param.request;

import java.util.List;

/**
 * 批量更新任务请求参数
 */
public class BatchUpdateTaskParam {

    private List<Long> taskIds;

    /**
     * Kept as a plain String, so nothing here checks it against the TaskStatusEnum codes.
     */
    private String execStatus;

    private String logInfo;

    public List<Long> getTaskIds() {
        return taskIds;
    }

    public void setTaskIds(List<Long> taskIds) {
        this.taskIds = taskIds;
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
