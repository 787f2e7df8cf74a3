/*
 * Maps the enterprise size codes "1", "2" and "3" to large, medium and small with localised
 * labels. getByValue reverses the mapping and returns null for anything else, null included.
 */
package kd.fi.psa.common.enums;

import kd.bos.dataentity.entity.MultiLangEnumBridge;

/**
 * 组织映射配置：企业规模
 */
public enum OrgCoinfigTypeEnum {

    LARGE("1", new MultiLangEnumBridge("大型企业", "OrgCoinfigTypeEnum_0", "fi-psa-common")),
    MEDIUM("2", new MultiLangEnumBridge("中型企业", "OrgCoinfigTypeEnum_1", "fi-psa-common")),
    SMALL("3", new MultiLangEnumBridge("小型企业", "OrgCoinfigTypeEnum_2", "fi-psa-common"));

    /**
     * Compared with exact String equality, so "01" does not find LARGE.
     */
    private final String value;

    private final MultiLangEnumBridge bridge;

    OrgCoinfigTypeEnum(String value, MultiLangEnumBridge bridge) {
        this.value = value;
        this.bridge = bridge;
    }

    public String getValue() {
        return value;
    }

    public MultiLangEnumBridge getBridge() {
        return bridge;
    }

    public static OrgCoinfigTypeEnum getByValue(String value) {
        for (OrgCoinfigTypeEnum item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
