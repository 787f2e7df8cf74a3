/*
 * Pairs each task result outcome with a string code and a Chinese label, and finds the constant
 * again from its code.
 */
package kd.fi.psa.common.base.management.enums;

/**
 * 任务处理结果编码
 */
public enum TaskResultCodeEnum {

    SUCCESS("200", "成功"), PARAM_ERROR("400", "参数错误"), SERVER_ERROR("500", "服务异常");

    private final String code;

    private final String text;

    TaskResultCodeEnum(String code, String text) {
        this.code = code;
        this.text = text;
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    /**
     * Linear search over values(); an unknown code such as "404" gives null, and so does null,
     * because equals(null) is false.
     */
    public static TaskResultCodeEnum getEnumByCode(String code) {
        for (TaskResultCodeEnum item : values()) {
            if (item.code.equals(code)) {
                return item;
            }
        }
        return null;
    }
}
