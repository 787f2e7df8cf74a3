/*
 * Builds a KPI comparison table for one organization and period. The table has four financial
 * indicators, each with its actual value, the organization's industry and enterprise scale, and a
 * rating against benchmark bands. getDataServiceData goes through buildResult, which takes the
 * column definitions from getColumnItems, puts a header row of display names first, then lets
 * buildData append one row per indicator. buildData reads the org mapping config and loads actual
 * values from psa_general_receipt using the filters from buildFilter. It loads benchmark bands
 * from psa_epe_db for the newest release year not after the period's year. Values in each row must
 * follow the column order from getColumnItems.
 */
package kd.fi.psa.mservice.anls;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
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
import kd.fi.psa.business.anls.strategy.report.GuaranteeContractGuaranteedDiagramHandler;
import kd.fi.psa.business.helper.anls.CommonReportServiceHelper;
import kd.fi.psa.common.data.TdaDesignData;
import kd.fi.psa.common.enums.AnlsCommonEpeTypeEnum;
import kd.fi.psa.common.enums.AnlsCommonTypeEnum;
import kd.fi.psa.common.enums.OrgCoinfigTypeEnum;

public class FinRegKpiTbServiceImpl  implements IFinRegKpiTbService {
    private static final Log logger = LogFactory.getLog(GuaranteeContractGuaranteedDiagramHandler.class);
    /**
     * Resource project passed to ResManager.loadKDString for most localized labels; two ascending
     * rating labels use the fi-psa-opplugin project instead.
     */
    private static final String SYSTEM_TYPE = "fi-psa-business";

    /**
     * Each entry is {field key, localized display name, Qing field type number, false}. buildData
     * fills its row arrays in this same order, and addColumnName takes element 1 of each entry for
     * the header row.
     */
    public List<Object[]> getColumnItems() {
        List<Object[]> field = new LinkedList<>();

        // 指标
        field.add(new Object[] { "index", ResManager.loadKDString("指标", "", SYSTEM_TYPE, new Object[0]), QingFieldType.String.toNumber(), false });
        field.add(new Object[] { "actualvalue", ResManager.loadKDString("实际值", "", SYSTEM_TYPE, new Object[0]), QingFieldType.Number.toNumber(), false });
        field.add(new Object[] { "industry", ResManager.loadKDString("行业", "", SYSTEM_TYPE, new Object[0]), QingFieldType.String.toNumber(), false });
        field.add(new Object[]{"enterprisescale", ResManager.loadKDString("企业规模", "", SYSTEM_TYPE, new Object[0]), QingFieldType.String.toNumber(), false});
        field.add(new Object[]{"remark", ResManager.loadKDString("绩效评价", "", SYSTEM_TYPE, new Object[0]), QingFieldType.String.toNumber(), false});
        return field;
    }

    /**
     * Appends one row per indicator to data and returns that same list. Any exception is logged
     * and swallowed, so the caller gets whatever rows were added before the failure. When no org
     * mapping config is found, a new empty list is returned and data is left as it was.
     */
    public List<Object[]> buildData(List<Object[]> data, Map<String, Object> paramMap) {
        try {
            logger.info("FinRegKpiTbServiceImpl-buildData begin.");
            // 1.查询组织映射,没有则返回空列表
            DynamicObject dyOrgMapConfig = queryOrgMapConfig(paramMap);
            if (dyOrgMapConfig == null) {
                logger.error("FinRegKpiTbServiceImpl-orgMapConfig is null");
                return new ArrayList<>(16);
            }

            // 企业规模
            String enterprisescaleType = dyOrgMapConfig.getString("enterprisescale");
            // 行业
            String industry = dyOrgMapConfig.getString("industry.name");
            // 行业->对应集团id
            Long groupId = dyOrgMapConfig.getLong("industry.id");
            // 企业规模枚举
            OrgCoinfigTypeEnum orgCoinfigTypeEnum = OrgCoinfigTypeEnum.getByValue(enterprisescaleType);

            // 2 查询条件过滤
            QFilter[] qFilters = buildFilter(paramMap);
            // 1.查询经营成果
            DynamicObject[] dyActuals = BusinessDataServiceHelper.load("psa_general_receipt",
                    "actual.name,type,actualvalue",qFilters);

            // 2.查询财务超市
            // 财务超市的指标名称
            List<String> indexs = Arrays.asList(
                    AnlsCommonEpeTypeEnum.DEBT.getStdBridge().getDescription(),
                    AnlsCommonEpeTypeEnum.ROE.getStdBridge().getDescription(),
                    AnlsCommonEpeTypeEnum.RD_INVESTMENT_INTENSITY.getStdBridge().getDescription(),
                    AnlsCommonEpeTypeEnum.LABOR_PRODUCTIVITY.getStdBridge().getDescription());
            // 指标名称,集团,企业规模
            QFilter qFilterEpes = new QFilter("ind_sync_index.name", "in", indexs);
            // Narrows benchmark rows to the four standard indicator names, the org's enterprise
            // scale and the group id taken from the mapped industry.
            qFilterEpes
                    .and(new QFilter("enterprisescale", "=", enterprisescaleType))
                    .and(new QFilter("group", "=", groupId));
            // [期间+报告年度serch]
            QFilter copyFilters = getPeriodFilter(paramMap, qFilterEpes);
            logger.info("FinRegKpiTbServiceImpl-[1]- AnlsConstants.FAF_EPE_DB.[copyFilters]=" + copyFilters );
            // Sorted by releaseyear descending and limited to one row, this finds the newest
            // release year that passes the capped filter. For example, releases of years A < B < C
            // with a period year of B give B.
            DynamicObject[] ibaEpesLastYear = BusinessDataServiceHelper.load("psa_epe_db", "releaseyear",
                    copyFilters.toArray(),
                    "releaseyear DESC",
                    1);
            // Stays null when no qualifying release year is found, which leaves indexEpeMap empty
            // and makes every indicator an unrated "--" row.
            DynamicObject[] ibaEpes = null;
            // 报告年度=财务超市[财务超市中年度最大的那几行]
            if (ibaEpesLastYear != null && ibaEpesLastYear.length != 0) {
                // 4.获取最新财务超市数据
                qFilterEpes.and("releaseyear", "=", ibaEpesLastYear[0].getString("releaseyear"));
                // release_year为最新的那一行;
                logger.info("FinRegKpiTbServiceImpl-[21]-[qFilterEpes]" + qFilterEpes);
                // Loads every band row of that newest release year; the equality on releaseyear
                // pins the year by itself, so the <= cap used on the copy is not needed here.
                ibaEpes = BusinessDataServiceHelper.load("psa_epe_db",
                        "id,group,enterprisescale,excellentvalue,goodvalue,average,"
                                + "lowervalue,worsevalue,index,releaseyear,ind_sync_index,ind_sync_index.name",
                        qFilterEpes.toArray());
                if (ibaEpes != null) {
                    logger.info("FinRegKpiTbServiceImpl-[22]-[ibaEpes.length]" + ibaEpes.length);
                }
            } else {
                logger.info("FinRegKpiTbServiceImpl-ibaEpesLastYear.length = 0 ");
            }

            // 将财务超市标准指标名称对应的内部指标名称作为 HashMap 的键，对应的财务超市数据行 DynamicObject 作为值
            Map<String, DynamicObject> indexEpeMap = new HashMap<>(16);
            if (ibaEpes != null) {
                for (DynamicObject epe : ibaEpes) {
                    String stdIndexName = epe.getString("ind_sync_index.name");
                    logger.info("FinRegKpiTbServiceImpl-[STD]indexName="+ stdIndexName );
                    // The stored standard name is mapped back to the internal indicator name so it
                    // can be matched against the names used for actual values. A name with no
                    // matching enum is stored under an empty key, and when one indicator has
                    // several rows the last one loaded wins.
                    AnlsCommonEpeTypeEnum enumByStdIndexName = AnlsCommonEpeTypeEnum.getEnumByStdIndexName(stdIndexName);
                    String indexName = enumByStdIndexName == null ? "" : enumByStdIndexName.getBridge().getDescription();
                    indexEpeMap.put(indexName, epe);
                }
            }

            // 存储财务指标名称和对应的实际值
            Map<String, BigDecimal> actualValueMap = new HashMap<>(16);
            if (dyActuals != null) {
                for (DynamicObject dynamicObject : dyActuals) {
                    String indexName = dynamicObject.getString("actual.name");
                    BigDecimal actualValue = dynamicObject.getBigDecimal("actualvalue");
                    if (indexName != null) {
                        // A null actual value is recorded as zero, rows without a name are
                        // skipped, and a repeated indicator name keeps the last row loaded.
                        actualValueMap.put(indexName, actualValue != null ? actualValue : BigDecimal.ZERO);
                    }
                }
            }
            // 内部指标名称
            List<String> indexInners = Arrays.asList(
                    AnlsCommonEpeTypeEnum.DEBT.getBridge().getDescription(),
                    AnlsCommonEpeTypeEnum.ROE.getBridge().getDescription(),
                    AnlsCommonEpeTypeEnum.RD_INVESTMENT_INTENSITY.getBridge().getDescription(),
                    AnlsCommonEpeTypeEnum.LABOR_PRODUCTIVITY.getBridge().getDescription());

            // Rows come out for exactly these four internal names, in this order. Values loaded
            // for any other name are never shown, including the operating cash yield type that
            // buildFilter also requests.
            for (String indexName : indexInners) {
                // An indicator with no loaded actual value is shown as 0.00 after conversion.
                BigDecimal originalActualValue = actualValueMap.getOrDefault(indexName, BigDecimal.ZERO);
                logger.info("FinRegKpiTbServiceImpl-indexName=" + indexName);
                // 根据财务指标名称获取枚举类型
                AnlsCommonEpeTypeEnum epeTypeEnum = AnlsCommonEpeTypeEnum.getEnumByIndexName(indexName);
                // 根据指标类型对实际值进行转换
                BigDecimal convertedActualValue = convertActualValue(originalActualValue, epeTypeEnum, paramMap);
                logger.info("FinRegKpiTbServiceImpl-convertedActualValue=" + convertedActualValue);
                // 获取对应的财务超市数据
                DynamicObject epeData = indexEpeMap.get(indexName);
                // 如果epeData为空，则只添加指标名称、转换后的实际值、行业、企业规模，绩效评价设为 "--"
                if (epeData == null) {
                    // Without a benchmark row, the indicator still gets a row with its unit
                    // appended to the name, and "--" is used as the rating.
                    Object[] dataItem = new Object[] { indexName + epeTypeEnum.getUnitBridge().getDescription(), convertedActualValue.toPlainString(), industry, orgCoinfigTypeEnum.getBridge().getDescription(),"--"};
                    data.add(dataItem);
                    continue;
                }

                // 处理各业绩级别的数值，使用formatDecimal方法确保每个值都不为null且保留两位小数
                BigDecimal excellent = formatDecimal(epeData.getBigDecimal("excellentvalue"));
                BigDecimal good = formatDecimal(epeData.getBigDecimal("goodvalue"));
                BigDecimal average = formatDecimal(epeData.getBigDecimal("average"));
                BigDecimal lower = formatDecimal(epeData.getBigDecimal("lowervalue"));
                BigDecimal worse = formatDecimal(epeData.getBigDecimal("worsevalue"));

                // 判断由好到差是递增还是递减
                //  excellent: 2.00, good: 5.00, average: 10.00, lower: 15.00, worse: 20.00 excellent.compareTo(worse) < 0  递增 ++ ++ ++ ++ ++
                //  excellent: 200.00   good: 150.00 average: 100.00 lower: 50.00 worse: 0.00 递减 -- -- -- --
                boolean isAscending = excellent.compareTo(worse) < 0;
                // Bands are checked from good through worse first, then excellent, then beyond
                // worse; equal excellent and worse values count as descending. Ascending example
                // with 2, 5, 10, 15, 20: actual 7.00 is above 5 and at most 10, so it is rated
                // average with bound 10.00. Actual 5.00 is rated good, 2.00 falls through to
                // excellent, and 25.00 to poor.
                String remark = "";
                // 升序排列：
                if (isAscending) {
                    if (convertedActualValue.compareTo(excellent) > 0 && convertedActualValue.compareTo(good) <= 0) {
                        remark = String.format(ResManager.loadKDString("良好（≤%s）", "reId_1", "fi-psa-opplugin", new Object[0]), good.toPlainString());
                    } else if (convertedActualValue.compareTo(good) > 0 && convertedActualValue.compareTo(average) <= 0) {
                        remark = String.format(ResManager.loadKDString("平均（≤%s）", "reId_2", "fi-psa-opplugin", new Object[0]), average.toPlainString());
                    } else if (convertedActualValue.compareTo(average) > 0 && convertedActualValue.compareTo(lower) <= 0) {
                        remark = String.format(ResManager.loadKDString("较低（≤%s）", "reId_3", SYSTEM_TYPE, new Object[0]), lower.toPlainString());
                    } else if (convertedActualValue.compareTo(lower) > 0 && convertedActualValue.compareTo(worse) <= 0) {
                        remark = String.format(ResManager.loadKDString("较差（≤%s）", "reId_4", SYSTEM_TYPE, new Object[0]), worse.toPlainString());
                    } else if (convertedActualValue.compareTo(excellent) <= 0) { // 更精确的优秀判断
                        remark = String.format(ResManager.loadKDString("优秀（≤%s）", "reId_0", SYSTEM_TYPE, new Object[0]), excellent.toPlainString());
                    } else { // 大于worse的情况
                        remark = String.format(ResManager.loadKDString("差（>%s）", "reId_11", SYSTEM_TYPE, new Object[0]), worse.toPlainString());
                    }
                } else {
                    // 降序排列：
                    if (convertedActualValue.compareTo(excellent) < 0 && convertedActualValue.compareTo(good) >= 0) {
                        // Descending example with 200, 150, 100, 50, 0: actual 120.00 is below 150
                        // and at least 100, so it is rated average with bound 100.00. Actual
                        // 200.00 or more is excellent, and anything below 0 is poor.
                        remark = String.format(ResManager.loadKDString("良好（≥%s）", "reId_7", SYSTEM_TYPE, new Object[0]), good.toPlainString());
                    } else if (convertedActualValue.compareTo(good) < 0 && convertedActualValue.compareTo(average) >= 0) {
                        remark = String.format(ResManager.loadKDString("平均（≥%s）", "reId_8", SYSTEM_TYPE, new Object[0]), average.toPlainString());
                    } else if (convertedActualValue.compareTo(average) < 0 && convertedActualValue.compareTo(lower) >= 0) {
                        remark = String.format(ResManager.loadKDString("较低（≥%s）", "reId_9", SYSTEM_TYPE, new Object[0]), lower.toPlainString());
                    } else if (convertedActualValue.compareTo(lower) < 0 && convertedActualValue.compareTo(worse) >= 0) {
                        remark = String.format(ResManager.loadKDString("较差（≥%s）", "reId_5", SYSTEM_TYPE, new Object[0]), worse.toPlainString());
                    } else if (convertedActualValue.compareTo(excellent) >= 0) { // 更精确的优秀判断
                        remark = String.format(ResManager.loadKDString("优秀（≥%s）", "reId_10", SYSTEM_TYPE, new Object[0]), excellent.toPlainString());
                    } else { // 包含小于worse的情况
                        remark = String.format(ResManager.loadKDString("差（<%s）", "reId_12", SYSTEM_TYPE, new Object[0]), worse.toPlainString());
                    }
                }
                // 构建 dataItem 数组，将指标名称、处理后的实际值、行业、企业规模和绩效评价添加到表格数据中
                Object[] dataItem = new Object[]{indexName + epeTypeEnum.getUnitBridge().getDescription(), convertedActualValue.toPlainString(), industry, orgCoinfigTypeEnum.getBridge().getDescription(), remark};
                // Columns follow getColumnItems: name with unit, actual value as a plain string,
                // industry name, enterprise scale description and rating text.
                data.add(dataItem);
            }


        } catch (Exception e) {
            logger.error("FinRegKpiTbServiceImpl buildData error!", e);
        }
        return data;
    }

    /**
     * 5.匹配截止期间，筛选截止期间前的数据
     *
     * @param paramMap 参数映射，包含期间id
     * @param qFilterEpes     所有条件
     */
    private static QFilter getPeriodFilter(Map<String, Object> paramMap, QFilter qFilterEpes) {
        // Adds releaseyear <= the period's year to a copy of the given filter and returns the
        // copy, so buildData can still use qFilterEpes for its exact-year load. With no period id,
        // an id of 0, or no matching period, the copy is returned without a year cap, and the
        // newest release of any year is used.
        QFilter copyFilters = qFilterEpes.copy();
        // 获取期间id
        Long periodId = CommonReportServiceHelper.getParamId("psa_analysisperiod", paramMap);
        if (periodId != null && periodId != 0) {
            // 通过期间id,查询期间。
            QFilter qFilter = new QFilter("id", "=", periodId);
            logger.info("FinRegKpiTbServiceImpl-[0]-psa_analysisperiod.[qFilter]=" + qFilter);
            // 获取当前期间
            DynamicObject periodDy = BusinessDataServiceHelper.loadSingle("psa_analysisperiod",
                    "id,name,year", qFilter.toArray());
            if (periodDy != null) {
                // copyFilters 追加条件
                // 找到小于等于当前期间的数据
                copyFilters.and("releaseyear", "<=", periodDy.getString("year"));
            }
        }
        return copyFilters;
    }

    /**
     * 获取组织映射规则
     */
    private DynamicObject queryOrgMapConfig(Map<String, Object> paramMap) {
        // Only a positive org id adds an org condition. Otherwise only the match-all filter
        // remains, so the mapping row that is loaded is not tied to any org.
        Long orgId = CommonReportServiceHelper.getParamId("bos_org", paramMap);
        QFilter qFilter = getNotQueryFilter();
        if (orgId > 0) {
            qFilter.and("org", "=", orgId);
        }
        logger.info("FinRegKpiTbServiceImpl-queryOrgMapConfig start." + "[qFilter]=" + qFilter);
        return BusinessDataServiceHelper.loadSingle("psa_org_mapconfig", qFilter.toArray());
    }

    /**
     * 创建过滤器数组
     *
     * @param paramMap 参数映射，包含组织信息等参数
     * @return 返回一个QFilter数组，包含根据参数映射构建的多个过滤器
     */
    private QFilter[] buildFilter(Map<String, Object> paramMap) {
        // Returns three filters on psa_general_receipt for org, period and indicator type. A
        // missing or non-positive org or period id is replaced by the match-all filter, so the
        // array always has three entries.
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

        List<String> types = Arrays.asList(AnlsCommonTypeEnum.DEBT.getValue(),
                AnlsCommonTypeEnum.ROE.getValue(),
                AnlsCommonTypeEnum.OPERATING_CASH_YIELD_RATE.getValue(),
                AnlsCommonTypeEnum.RD_INVESTMENT_INTENSITY.getValue(),
                AnlsCommonTypeEnum.LABOR_PRODUCTIVITY.getValue());
        QFilter fasindexFilter = new QFilter("type", "in", types);
        logger.info("FinRegKpiTbServiceImpl-buildFilter [periodFilter]" + orgFilter + " [periodFilter]" + periodFilter
                + " [fasindexFilter]" + fasindexFilter);
        return new QFilter[]{orgFilter, periodFilter, fasindexFilter};
    }

    private QFilter getNotQueryFilter() {
        // Matches every row with a non-negative id and serves as the neutral condition where no
        // org or period is given.
        return new QFilter("id", ">=", 0);
    }


    /**
     * Entry point for data-service callers; all of the work is done in buildResult.
     */
    public JSONObject getDataServiceData(Map<String, Object> paramMap) {
        logger.info("FinRegKpiTbServiceImpl-getDataServiceData begin.");
        return buildResult(paramMap);
    }

    /**
     * Order matters here. The header row goes into data before buildData appends indicator rows,
     * and the row-count check runs only after the rows are set. The design data is then serialized
     * with JSONUtils and parsed again with fastjson into a JSONObject.
     */
    JSONObject buildResult(Map<String, Object> paramMap) {
        TdaDesignData designData = new TdaDesignData();
        List<Object[]> data = new LinkedList<>();
        List<Object[]> columnItems = getColumnItems();
        designData.setDataindex(columnItems);
        addColumnName(data, columnItems);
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

    /**
     * Builds the header row from element 1, the localized display name, of each column entry.
     */
    private void addColumnName(List<Object[]> data, List<Object[]> columns) {
        Object[] row = new Object[columns.size()];

        for (int i = 0; i < columns.size(); i++) {
            row[i] = columns.get(i)[1];
        }
        data.add(row);
    }

    /**
     * If there are more than 500 rows, counting the header, the rows on designData are cleared and
     * a localized message is stored under "message" in a new diagram parameter map.
     */
    Map<String, Object> buildDataDiagramParamMap(TdaDesignData designData) {
        // 控制请求结果，防止单次返回数据过大
        if (designData.getRows().size() > 500) {
            logger.warn("getDataServiceData result exceed 500 limit.");
            String kdString = ResManager.loadKDString("数据服务对象返回数据超过500条，无法正常显示图表，请优化数据服务方案。", "", "", new Object[0]);
            Map<String, Object> diagramParamMap = new HashMap<String, Object>(4);
            diagramParamMap.put("message", kdString);
            designData.setDiagramParamMap(diagramParamMap);
            designData.setRows(Collections.emptyList());
        }
        return null;
    }
    /**
     * 转换实际值
     * @param originalActualValue 原始实际值
     * @param epeTypeEnum 指标类型枚举
     * @return 转换后的值
     */
    private BigDecimal convertActualValue(BigDecimal originalActualValue, AnlsCommonEpeTypeEnum epeTypeEnum,
                                          Map<String, Object> paramMap) {
        if (originalActualValue == null) {
            originalActualValue = BigDecimal.ZERO;
        }
        if (epeTypeEnum == null) {
            return originalActualValue.setScale(2, RoundingMode.HALF_UP);
        }
        // Type "1" multiplies by 100, so 0.4567 becomes 45.67. Type "2" divides by 10000 to two
        // decimals, so 123456 becomes 12.35 (12.3456 rounded half up). Other types are only
        // rounded to two decimals.
        BigDecimal convertedValue = originalActualValue;
        String amountUnitStr = "10000";
        switch (epeTypeEnum.getType()) {
            case "1": // 乘以100
                convertedValue = originalActualValue.multiply(new BigDecimal("100"));
                break;
            case "2": // 除以金额单位
                convertedValue = originalActualValue.divide(new BigDecimal(amountUnitStr), 2, RoundingMode.HALF_UP);
                break;
            default: // 其他类型不进行转换
                break;
        }
        return convertedValue.setScale(2, RoundingMode.HALF_UP);
    }
    private BigDecimal formatDecimal(BigDecimal decimal) {
        // A null band value becomes 0.00, and every other value is rounded half up to two
        // decimals, so 12.345 becomes 12.35 and toPlainString always shows two places.
        if (decimal == null) {
            return new BigDecimal("0.00");
        }
        return decimal.setScale(2, RoundingMode.HALF_UP);
    }

}
