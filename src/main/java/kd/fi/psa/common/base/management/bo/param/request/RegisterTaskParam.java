/*
 * Holds the id, name and type of one task to register, through plain getters and setters with no
 * validation.
 */
package kd.fi.psa.common.base.management.bo.param.request;

/**
 * 注册任务请求参数
 */
public class RegisterTaskParam {

    /**
     * A boxed Long, so an unset id stays null rather than 0.
     */
    private Long taskId;

    private String taskName;

    private String taskType;

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }
}
