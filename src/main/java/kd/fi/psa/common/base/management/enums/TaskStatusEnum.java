/*
 * Gives each task execution state a one-digit string code, from "0" for waiting to "3" for failed,
 * with lookup back from the code.
 */
package kd.fi.psa.common.base.management.enums;

/**
 * 任务执行状态
 */
public enum TaskStatusEnum {

    WAITING("0"), RUNNING("1"), SUCCESS("2"), FAILED("3");

    private final String code;

    TaskStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns null when no code matches, null included.
     */
    public static TaskStatusEnum getEnumByCode(String code) {
        for (TaskStatusEnum item : values()) {
            if (item.code.equals(code)) {
                return item;
            }
        }
        return null;
    }
}
