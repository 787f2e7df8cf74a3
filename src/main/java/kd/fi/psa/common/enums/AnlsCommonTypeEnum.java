/*
 * Lists analysis indicators by a lowercase key and a localised display name; getByValue turns a
 * key back into its constant.
 */
package kd.fi.psa.common.enums;

import kd.bos.dataentity.entity.MultiLangEnumBridge;

/**
 * 分析通用类型
 */
public enum AnlsCommonTypeEnum {

    /**
     * The _2 suffix belongs only to the constant name; the key is plain "totalprofit".
     */
    TOTAL_PROFIT_2("totalprofit", new MultiLangEnumBridge("利润总额", "AnlsCommonTypeEnum_0", "fi-psa-common")),
    DEBT("debt", new MultiLangEnumBridge("资产负债率", "AnlsCommonTypeEnum_1", "fi-psa-common")),
    ROE("roe", new MultiLangEnumBridge("净资产收益率", "AnlsCommonTypeEnum_2", "fi-psa-common")),
    OPERATING_CASH_YIELD_RATE("opecashrate", new MultiLangEnumBridge("营业现金比率", "AnlsCommonTypeEnum_3", "fi-psa-common")),
    RD_INVESTMENT_INTENSITY("rdintensity", new MultiLangEnumBridge("研发经费投入强度", "AnlsCommonTypeEnum_4", "fi-psa-common")),
    LABOR_PRODUCTIVITY("laborproductivity", new MultiLangEnumBridge("全员劳动生产率", "AnlsCommonTypeEnum_5", "fi-psa-common")),
    /**
     * Its label text 担保合同被担保情况 is the same text that CommonReportServiceTest expects to find in
     * the row-limit message.
     */
    GUARANTEE_CONTRACT_GUARANTEED("guaranteecontract", new MultiLangEnumBridge("担保合同被担保情况", "AnlsCommonTypeEnum_6", "fi-psa-common"));

    private final String value;

    private final MultiLangEnumBridge bridge;

    AnlsCommonTypeEnum(String value, MultiLangEnumBridge bridge) {
        this.value = value;
        this.bridge = bridge;
    }

    public String getValue() {
        return value;
    }

    public MultiLangEnumBridge getBridge() {
        return bridge;
    }

    public static AnlsCommonTypeEnum getByValue(String value) {
        for (AnlsCommonTypeEnum item : values()) {
            // Case-sensitive exact match: only "roe" finds ROE, while "ROE" or null gives null.
            if (item.value.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
