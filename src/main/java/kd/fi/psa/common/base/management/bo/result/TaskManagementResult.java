/*
 * Wraps a task operation's outcome as a string code, an error message and an optional payload; the
 * static factories fill all three fields from a TaskResultCodeEnum, so callers never spell codes
 * out by hand.
 */
package kd.fi.psa.common.base.management.bo.result;

import kd.fi.psa.common.base.management.enums.TaskResultCodeEnum;

/**
 * 任务处理结果
 */
public class TaskManagementResult {

    /**
     * Holds the enum's code text, for example "200" for success, not the enum constant itself.
     */
    private String code;

    private String errorMessage;

    private Object data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public static TaskManagementResult success(Object data) {
        // A success result carries an empty error message rather than null.
        return of(TaskResultCodeEnum.SUCCESS, "", data);
    }

    public static TaskManagementResult paramError(String errorMessage) {
        // A parameter error carries no data.
        return of(TaskResultCodeEnum.PARAM_ERROR, errorMessage, null);
    }

    private static TaskManagementResult of(TaskResultCodeEnum code, String errorMessage, Object data) {
        TaskManagementResult result = new TaskManagementResult();
        result.setCode(code.getCode());
        result.setErrorMessage(errorMessage);
        result.setData(data);
        return result;
    }
}
