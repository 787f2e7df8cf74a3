/*
 * Prepares chart data from a data service. getDataServiceData first rewrites the date range in the
 * parameter map, then queries the service, optionally pivots a code/value column pair into one
 * column per code, and hands the result to the chart converter. handleFilter changes the caller's
 * map in place, so later users of that map see the rewritten dates.
 */
package kd.fi.psa.business.helper.anls;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.ThreeTuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.qing.QingFieldType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.psa.business.helper.dataservice.DataServiceQueryHelper;
import kd.fi.psa.common.data.TdaDesignData;
import kd.fi.psa.common.enums.DateRangeEnum;
import kd.fi.psa.common.util.CustomControlUtil;

/**
 * 分析数据服务处理
 */
public class AnlsDataServiceHelper {

    /**
     * 数据服务管理ID对应的微服务映射，没有则为 null
     */
    public static DynamicObject getIbaServiceMapping(long dataServiceId) {
        return BusinessDataServiceHelper.loadSingle("psa_ibaservicemapping",
                new QFilter("dataserviceid", "=", dataServiceId).toArray());
    }

    /**
     * 处理过滤条件后查询数据服务，行列置换后转为带标题行的图表数据集
     */
    public static TdaDesignData getDataServiceData(Map<String, Object> paramMap, DynamicObject dataService,
                                                   DateRangeEnum dateRangeEnum,
                                                   ThreeTuple<String, String, Map<String, String>> exchangeColumns) {
        TdaDesignData designDataSet = new TdaDesignData();
        // A null service yields an empty data set rather than null, so callers need no null check.
        if (dataService == null) {
            return designDataSet;
        }
        // Dates are rewritten before the query because the data service reads its filter values
        // from this same map.
        handleFilter(paramMap, dateRangeEnum);
        TdaDesignData ibaDataModel = DataServiceQueryHelper.getDataServiceData((Long) dataService.getPkValue(), paramMap);
        if (ibaDataModel != null && ibaDataModel.getRows() != null) {
            ibaDataModel = handleColumnRowExchange(exchangeColumns, ibaDataModel);
            CustomControlUtil.transIBADataService(ibaDataModel, designDataSet);
        }
        return designDataSet;
    }

    /**
     * 按时间范围把 startdate 设为截止日（enddate，缺省为今天）所在月、季或年的第一天，两者以 yyyy-MM-dd 写回
     */
    public static void handleFilter(Map<String, Object> paramMap, DateRangeEnum dateRangeEnum) {
        if (dateRangeEnum == null) {
            return;
        }
        Object enddate = paramMap.get("enddate");
        LocalDate end = LocalDate.now();
        if (enddate != null) {
            String text = enddate.toString();
            // Only the first ten characters are parsed, so a date-time text keeps its date part.
            // Text not in ISO year-month-day form throws DateTimeParseException.
            end = LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text);
        }
        LocalDate start;
        switch (dateRangeEnum) {
            case MONTH:
                start = end.withDayOfMonth(1);
                break;
            case QUARTER:
                // Quarter start month: month 8 gives (8-1)/3*3+1 = 7, and month 3 gives 1, the
                // first month of its quarter.
                start = LocalDate.of(end.getYear(), (end.getMonthValue() - 1) / 3 * 3 + 1, 1);
                break;
            // Any value other than MONTH and QUARTER starts at the first day of the year.
            default:
                start = end.withDayOfYear(1);
                break;
        }
        paramMap.put("startdate", start.toString());
        paramMap.put("enddate", end.toString());
    }

    /**
     * 行列置换：exchangeColumns 为 &lt;指标编码列, 指标值列, 编码->名称&gt;。两列换成每个编码一列（按映射顺序），
     * 其余列相同的行合并为一行（按首次出现顺序），编码不在映射中的行舍去
     */
    public static TdaDesignData handleColumnRowExchange(ThreeTuple<String, String, Map<String, String>> exchangeColumns,
                                                        TdaDesignData model) {
        if (exchangeColumns == null) {
            return model;
        }
        List<Object[]> dataindex = model.getDataindex();
        int numberColumn = -1;
        int valueColumn = -1;
        List<Integer> keepColumns = new ArrayList<>();
        List<Object[]> newDataindex = new ArrayList<>();
        // Classifies columns by key. The code column and the value column are remembered, and all
        // other columns are kept in order and together form the grouping key.
        for (int i = 0; i < dataindex.size(); i++) {
            Object key = dataindex.get(i)[0];
            if (exchangeColumns.getItem1().equals(key)) {
                numberColumn = i;
            } else if (exchangeColumns.getItem2().equals(key)) {
                valueColumn = i;
            } else {
                keepColumns.add(i);
                newDataindex.add(dataindex.get(i));
            }
        }
        // If either named column is absent, the model is returned without pivoting.
        if (numberColumn < 0 || valueColumn < 0) {
            return model;
        }
        // A code's position in this list fixes its column offset after the kept columns, so the
        // map's iteration order decides the column order.
        List<String> numbers = new ArrayList<>(exchangeColumns.getItem3().keySet());
        for (Map.Entry<String, String> entry : exchangeColumns.getItem3().entrySet()) {
            newDataindex.add(new Object[]{entry.getKey(), entry.getValue(), QingFieldType.Number.toNumber(), false});
        }
        Map<List<Object>, Object[]> groups = new LinkedHashMap<>();
        for (Object[] row : model.getRows()) {
            // Codes are compared as text, so a numeric code cell matches a string key.
            int at = numbers.indexOf(String.valueOf(row[numberColumn]));
            if (at < 0) {
                continue;
            }
            Object[] groupKey = new Object[keepColumns.size()];
            for (int i = 0; i < keepColumns.size(); i++) {
                groupKey[i] = row[keepColumns.get(i)];
            }
            // Example: with kept column org and codes A and B, rows (o1,A,1), (o1,B,2), (o2,A,3)
            // become (o1,1,2) and (o2,3,null). A code repeated within one group keeps the last
            // value.
            Object[] newRow = groups.computeIfAbsent(Arrays.asList(groupKey),
                    k -> Arrays.copyOf(groupKey, keepColumns.size() + numbers.size()));
            newRow[keepColumns.size() + at] = row[valueColumn];
        }
        TdaDesignData exchanged = new TdaDesignData();
        exchanged.setDataindex(newDataindex);
        exchanged.setRows(new ArrayList<>(groups.values()));
        // Only dataindex, rows and diagram parameters are carried into the new model.
        exchanged.setDiagramParamMap(model.getDiagramParamMap());
        return exchanged;
    }
}
