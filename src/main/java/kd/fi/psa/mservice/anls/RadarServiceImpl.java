/*
 * Builds the data set for a radar chart of performance indicators and returns it as JSON.
 * buildResult fills a TdaDesignData in three steps: column definitions from getColumnItems, a
 * first row holding the column captions, then one row per psa_general_receipt record that matches
 * the org, period and indicator-type filters. Two indicator types are shown as an actual-to-target
 * ratio against a fixed target of one; all other types carry their raw actual and target values.
 * If the finished row list holds more than 500 entries, it is replaced by a message for the chart.
 */
package kd.fi.psa.mservice.anls;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.qing.QingFieldType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.bos.util.JSONUtils;
import kd.fi.psa.business.helper.anls.CommonReportServiceHelper;
import kd.fi.psa.common.data.TdaDesignData;
import kd.fi.psa.common.enums.AnlsCommonTypeEnum;

public class RadarServiceImpl implements IRadarService {

    private static final Log logger = LogFactory.getLog(RadarServiceImpl.class);

    /**
     * Each entry is {key, caption, Qing field type number, flag}. addColumnName reads the caption
     * at position 1, so the order inside each array matters.
     */
    List<Object[]> getColumnItems() {
        List<Object[]> field = new LinkedList<>();
        field.add(new Object[]{"index.name", ResManager.loadKDString("指标", "", ""), QingFieldType.String.toNumber(), false});
        field.add(new Object[]{"actual_val", ResManager.loadKDString("实际数", "", ""), QingFieldType.Number.toNumber(), false});
        field.add(new Object[]{"target_val", ResManager.loadKDString("目标数", "", ""), QingFieldType.Number.toNumber(), false});

        return field;
    }

    List<Object[]> buildData(List<Object[]> data, Map<String, Object> paramMap) {
        QFilter[] qFilters = buildFilter(paramMap);
        DynamicObject[] dys = BusinessDataServiceHelper.load("psa_general_receipt", "type,target.name,target_val, actual_val", qFilters, "desc", 5000);
        for (DynamicObject dynamicObject : dys) {
            String type = dynamicObject.getString("type");
            Object[] dataItem;
            // For these two types the actual value becomes actual divided by target, rounded
            // half-up to two decimals, plotted against a target of 1. For example, actual 150 and
            // target 120 give 1.25 against 1. A zero target leaves the ratio at 1.
            if (type.equals(AnlsCommonTypeEnum.TOTAL_PROFIT_2.getValue())
                    || type.equals(AnlsCommonTypeEnum.LABOR_PRODUCTIVITY.getValue())) {
                BigDecimal targetVal = dynamicObject.getBigDecimal("target_val");
                BigDecimal actualValRate = BigDecimal.ONE;
                if (targetVal.compareTo(BigDecimal.ZERO) != 0){
                    actualValRate = dynamicObject.getBigDecimal("actual_val").divide(targetVal, 2, RoundingMode.HALF_UP);
                }
                dataItem = new Object[]{dynamicObject.getString("target.name"),
                        actualValRate, BigDecimal.ONE};
            } else {
                // Other types keep their raw values, in the same column order as getColumnItems:
                // name, actual, target.
                dataItem = new Object[]{dynamicObject.getString("target.name"),
                        dynamicObject.getBigDecimal("actual_val"), dynamicObject.getBigDecimal("target_val")};
            }

            data.add(dataItem);
        }

        return data;
    }

    Map<String, Object> buildDataDiagramParamMap(TdaDesignData designData) {
        // The count includes the caption row. Past 500 rows, the message map is stored and the
        // rows are cleared. Otherwise null is returned, and buildResult stores that null as the
        // diagram map.
        if (designData.getRows().size() > 500) {
            logger.warn("getDataServiceData result exceed 500 limit.");
            String kdString = ResManager.loadKDString(
                    "数据服务对象返回数据超过500条，无法正常显示图表，请优化数据服务方案。", "", "");
            Map<String, Object> diagramParamMap = new HashMap<>(4);
            diagramParamMap.put("message", kdString);
            designData.setDiagramParamMap(diagramParamMap);
            designData.setRows(Collections.emptyList());
            return diagramParamMap;
        }
        return null;
    }

    JSONObject buildResult(Map<String, Object> paramMap) {
        TdaDesignData designData = new TdaDesignData();
        List<Object[]> data = new LinkedList<>();
        List<Object[]> columnItems = getColumnItems();
        designData.setDataindex(columnItems);
        // The caption row must be added before buildData runs, because buildData appends to the
        // same list. Consumers treat row 0 as the header.
        addColumnName(data,columnItems);
        designData.setRows(buildData(data, paramMap));
        designData.setDiagramParamMap(buildDataDiagramParamMap(designData));
        String jsonStr;
        try {
            jsonStr = JSONUtils.toString(designData);
        } catch (IOException e) {
            jsonStr = "";
            logger.error(ExceptionUtils.getExceptionStackTraceMessage(e));
        }
        return JSON.parseObject(jsonStr);
    }

    private void addColumnName(List<Object[]> data,List<Object[]> columns) {
        Object[] row = new Object[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            row[i] = columns.get(i)[1];
        }
        data.add(row);
    }

    @Override
    public JSONObject getDataServiceData(Map<String, Object> paramMap) {
        return buildResult(paramMap);
    }

    /**
     * The org and period filters apply only when the resolved id is positive. Otherwise a
     * placeholder that matches every record takes their place, so the array always has three
     * entries.
     */
    private QFilter[] buildFilter(Map<String, Object> paramMap) {
        QFilter orgFilter = getNotQueryFilter();
        Long orgId = CommonReportServiceHelper.getParamId("bos_org", paramMap);
        if (orgId > 0) {
            orgFilter = new QFilter("org", "=", orgId);
        }
        QFilter periodFilter = getNotQueryFilter();
        Long periodId = CommonReportServiceHelper.getParamId("psa_analysisperiod", paramMap);
        if (periodId > 0) {
            periodFilter = new QFilter("period", "=", periodId);
        }

        List<String> types = Arrays.asList(AnlsCommonTypeEnum.TOTAL_PROFIT_2.getValue(),
                AnlsCommonTypeEnum.DEBT.getValue(), AnlsCommonTypeEnum.ROE.getValue(),
                AnlsCommonTypeEnum.OPERATING_CASH_YIELD_RATE.getValue(),
                AnlsCommonTypeEnum.RD_INVESTMENT_INTENSITY.getValue(),
                AnlsCommonTypeEnum.LABOR_PRODUCTIVITY.getValue());
        QFilter fasindexFilter = new QFilter("type", "in", types);

        return new QFilter[]{orgFilter, periodFilter, fasindexFilter};
    }

    private QFilter getNotQueryFilter() {
        return new QFilter("id", ">=", 0);
    }

}
