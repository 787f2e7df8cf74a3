/*
 * Fills actual values for an index model. For each organization and each index entry, it computes
 * the index value from the index's data service and finds or creates the receipt keyed by
 * organization, period and index. It writes the model, system and value fields, then saves all
 * receipts in one call at the end. An unknown model only logs an error and saves nothing.
 */
package kd.fi.psa.business.helper.anls;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.psa.business.helper.dataservice.DataServiceQueryHelper;
import kd.fi.psa.common.data.TdaDesignData;

/**
 * 指标物化：把指标模型中各指标的取数结果写入 psa_general_receipt
 */
public class IndexMaterializationServiceHelper {

    private static final Log logger = LogFactory.getLog(IndexMaterializationServiceHelper.class);

    public static void updateGeneralReceipt(Long systemId, Long indexmodelId, long period, List<Long> orgIds) {
        DynamicObject indexModel = BusinessDataServiceHelper.loadSingleFromCache(indexmodelId, "psa_indexmodel");
        if (indexModel == null) {
            logger.error("未找到指标模型:" + indexmodelId);
            return;
        }
        DynamicObjectCollection entries = indexModel.getDynamicObjectCollection("entryentity");
        List<DynamicObject> receipts = new ArrayList<>();
        for (Long orgId : orgIds) {
            // A model without entries produces no receipts, so the final save gets an empty array.
            for (DynamicObject entry : entries == null ? new DynamicObjectCollection() : entries) {
                DynamicObject index = BusinessDataServiceHelper.loadSingleFromCache(entry.getDynamicObject("index").getPkValue(), "psa_fasindex");
                // Entries whose index record cannot be loaded are skipped without a log.
                if (index == null) {
                    continue;
                }
                BigDecimal value = getIndexValue(index.getLong("dataservice"), orgId, period);
                DynamicObject receipt = BusinessDataServiceHelper.loadSingle("psa_general_receipt", new QFilter[]{
                        new QFilter("org", "=", orgId), new QFilter("period", "=", period),
                        new QFilter("target", "=", index.getPkValue())});
                // Only a new receipt gets target_val zero. An existing receipt keeps its stored
                // target value while its actual fields are overwritten.
                if (receipt == null) {
                    receipt = BusinessDataServiceHelper.newDynamicObject("psa_general_receipt");
                    receipt.set("target_val", BigDecimal.ZERO);
                }
                receipt.set("org", orgId);
                receipt.set("period", period);
                receipt.set("system", systemId);
                receipt.set("indexmodel", indexmodelId);
                receipt.set("type", index.getString("type"));
                receipt.set("target", index);
                receipt.set("actual", index);
                receipt.set("actual_val", value);
                receipt.set("actualvalue", value);
                receipts.add(receipt);
            }
        }
        // The receipt count is the number of organizations times the number of loadable entries,
        // and nothing is written if an exception occurs earlier in the loops.
        SaveServiceHelper.save(receipts.toArray(new DynamicObject[0]));
    }

    /** 指标值：数据服务结果最后一列之和，无结果为 0 */
    private static BigDecimal getIndexValue(long dataServiceId, Long orgId, long period) {
        Map<String, Object> paramMap = new HashMap<>(4);
        // These keys reach the query only where the data service has a binding whose param is
        // named bos_org or psa_analysisperiod. The organization is wrapped in a list so that a
        // binding without an operator uses in.
        paramMap.put("bos_org", Collections.singletonList(orgId));
        paramMap.put("psa_analysisperiod", period);
        TdaDesignData data = DataServiceQueryHelper.getDataServiceData(dataServiceId, paramMap);
        BigDecimal sum = BigDecimal.ZERO;
        if (data != null) {
            for (Object[] row : data.getRows()) {
                // Sums the last column of each row: cells 1.5, null and "2" give 3.5, and
                // non-numeric text throws NumberFormatException.
                Object cell = row[row.length - 1];
                if (cell != null) {
                    sum = sum.add(new BigDecimal(cell.toString()));
                }
            }
        }
        return sum;
    }
}
