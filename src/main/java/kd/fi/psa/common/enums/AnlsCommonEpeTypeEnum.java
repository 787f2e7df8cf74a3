/*
 * Describes four indicators that are compared against standard indicator names. Each constant
 * pairs a type code with three localised labels: the internal name, the standard name with its
 * unit suffix, and the unit on its own. The two lookups search in opposite directions, one from
 * the internal name and one from the standard name, and both compare the bridge's description text
 * exactly.
 */
package kd.fi.psa.common.enums;

import kd.bos.dataentity.entity.MultiLangEnumBridge;

/**
 * 财务超市指标类型：类型（1 百分比，2 金额/人）、内部指标名称、财务超市标准指标名称、单位
 */
public enum AnlsCommonEpeTypeEnum {

    /**
     * The three percentage constants reuse a single resource key for the unit label, so editing
     * that key changes all three.
     */
    DEBT("1", new MultiLangEnumBridge("资产负债率", "AnlsCommonEpeTypeEnum_0", "fi-psa-common"),
            new MultiLangEnumBridge("资产负债率(%)", "AnlsCommonEpeTypeEnum_1", "fi-psa-common"),
            new MultiLangEnumBridge("(%)", "AnlsCommonEpeTypeEnum_2", "fi-psa-common")),
    ROE("1", new MultiLangEnumBridge("净资产收益率", "AnlsCommonEpeTypeEnum_3", "fi-psa-common"),
            new MultiLangEnumBridge("净资产收益率(%)", "AnlsCommonEpeTypeEnum_4", "fi-psa-common"),
            new MultiLangEnumBridge("(%)", "AnlsCommonEpeTypeEnum_2", "fi-psa-common")),
    RD_INVESTMENT_INTENSITY("1", new MultiLangEnumBridge("研发经费投入强度", "AnlsCommonEpeTypeEnum_5", "fi-psa-common"),
            new MultiLangEnumBridge("研发经费投入强度(%)", "AnlsCommonEpeTypeEnum_6", "fi-psa-common"),
            new MultiLangEnumBridge("(%)", "AnlsCommonEpeTypeEnum_2", "fi-psa-common")),
    /**
     * The only type "2" constant; its standard name embeds the per-person unit, so
     * getEnumByStdIndexName needs the full labelled text.
     */
    LABOR_PRODUCTIVITY("2", new MultiLangEnumBridge("全员劳动生产率", "AnlsCommonEpeTypeEnum_7", "fi-psa-common"),
            new MultiLangEnumBridge("全员劳动生产率(万元/人)", "AnlsCommonEpeTypeEnum_8", "fi-psa-common"),
            new MultiLangEnumBridge("(万元/人)", "AnlsCommonEpeTypeEnum_9", "fi-psa-common"));

    private final String type;

    private final MultiLangEnumBridge bridge;

    private final MultiLangEnumBridge stdBridge;

    private final MultiLangEnumBridge unitBridge;

    AnlsCommonEpeTypeEnum(String type, MultiLangEnumBridge bridge, MultiLangEnumBridge stdBridge, MultiLangEnumBridge unitBridge) {
        this.type = type;
        this.bridge = bridge;
        this.stdBridge = stdBridge;
        this.unitBridge = unitBridge;
    }

    public String getType() {
        return type;
    }

    public MultiLangEnumBridge getBridge() {
        return bridge;
    }

    public MultiLangEnumBridge getStdBridge() {
        return stdBridge;
    }

    public MultiLangEnumBridge getUnitBridge() {
        return unitBridge;
    }

    /** 按内部指标名称查找 */
    public static AnlsCommonEpeTypeEnum getEnumByIndexName(String indexName) {
        for (AnlsCommonEpeTypeEnum item : values()) {
            // Matches the exact text of getDescription(). For example 资产负债率 gives DEBT, while
            // 资产负债率(%) gives null here because it is a standard name. A null name also gives null.
            if (item.bridge.getDescription().equals(indexName)) {
                return item;
            }
        }
        return null;
    }

    /** 按财务超市标准指标名称查找 */
    public static AnlsCommonEpeTypeEnum getEnumByStdIndexName(String stdIndexName) {
        for (AnlsCommonEpeTypeEnum item : values()) {
            // For example 净资产收益率(%) finds ROE, while the bare 净资产收益率 gives null.
            if (item.stdBridge.getDescription().equals(stdIndexName)) {
                return item;
            }
        }
        return null;
    }
}
