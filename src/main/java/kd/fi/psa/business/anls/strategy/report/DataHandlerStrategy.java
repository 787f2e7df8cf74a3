/*
 * Maps an analysis type to a new report data strategy. Only the guarantee-contract-guaranteed type
 * has one; any other value, null included, throws IllegalArgumentException.
 */
package kd.fi.psa.business.anls.strategy.report;

import kd.fi.psa.common.enums.AnlsCommonTypeEnum;

/**
 * 按分析通用类型选择报表数据策略
 */
public class DataHandlerStrategy {

    public static IDataStrategy getStrategy(AnlsCommonTypeEnum typeEnum) {
        if (typeEnum == AnlsCommonTypeEnum.GUARANTEE_CONTRACT_GUARANTEED) {
            return new GuaranteeContractGuaranteedDiagramHandler();
        }
        throw new IllegalArgumentException("no report strategy for type " + typeEnum);
    }
}
