/*
 * Maps the period codes "1" to "3" onto month, quarter and year; getEnum returns null for any
 * other code.
 */
package kd.fi.psa.common.enums;

/**
 * 时间传参范围：月、季、年
 */
public enum DateRangeEnum {

    MONTH("1"), QUARTER("2"), YEAR("3");

    private final String value;

    DateRangeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * AnlsRulesTest relies on code "9" giving null here.
     */
    public static DateRangeEnum getEnum(String value) {
        for (DateRangeEnum item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
