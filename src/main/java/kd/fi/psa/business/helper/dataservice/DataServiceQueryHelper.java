/*
 * Runs a configured data service as a plain entity query. The service record names the entity and
 * a comma-separated field list, and its binding entries turn values from the parameter map into
 * filters. Rows follow the field order, and each column is typed as number or text from the values
 * actually returned.
 */
package kd.fi.psa.business.helper.dataservice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.qing.QingFieldType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.psa.common.data.TdaDesignData;

/**
 * 数据服务查询
 */
public class DataServiceQueryHelper {

    /**
     * 按数据服务（psa_dataservice）查询其实体的字段；参数绑定中有值的参数转为过滤条件。
     * 结果不含标题行；无此数据服务时返回 null
     */
    public static TdaDesignData getDataServiceData(Long dataServiceId, Map<String, Object> paramMap) {
        DynamicObject dataService = BusinessDataServiceHelper.loadSingleFromCache(dataServiceId, "psa_dataservice");
        if (dataService == null) {
            return null;
        }
        List<QFilter> filters = new ArrayList<>();
        DynamicObjectCollection bindings = dataService.getDynamicObjectCollection("entryentity");
        // Bindings whose parameter is absent or null add no filter, so with no matching parameters
        // the whole entity is queried.
        if (bindings != null) {
            for (DynamicObject binding : bindings) {
                Object value = paramMap.get(binding.getString("param"));
                if (value != null) {
                    String compare = binding.getString("compare");
                    // Without a stored operator, a collection value becomes in and a single value
                    // becomes =; for example, a list of organization ids gives org in (...).
                    if (StringUtils.isEmpty(compare)) {
                        compare = value instanceof Collection ? "in" : "=";
                    }
                    filters.add(new QFilter(binding.getString("field"), compare, value));
                }
            }
        }
        // Field names are trimmed when reading records and building columns, but the untrimmed
        // list text is what goes to the query.
        String[] fields = dataService.getString("fields").split(",");
        DynamicObjectCollection records = QueryServiceHelper.query(dataService.getString("entity"),
                dataService.getString("fields"), filters.toArray(new QFilter[0]));
        List<Object[]> rows = new ArrayList<>(records.size());
        for (DynamicObject record : records) {
            Object[] row = new Object[fields.length];
            for (int i = 0; i < fields.length; i++) {
                row[i] = record.get(fields[i].trim());
            }
            rows.add(row);
        }
        List<Object[]> dataindex = new ArrayList<>(fields.length);
        for (int i = 0; i < fields.length; i++) {
            String field = fields[i].trim();
            // Each column entry uses the field name as both key and title.
            dataindex.add(new Object[]{field, field, isNumberColumn(rows, i) ? QingFieldType.Number.toNumber()
                    : QingFieldType.String.toNumber(), false});
        }
        TdaDesignData data = new TdaDesignData();
        data.setDataindex(dataindex);
        data.setRows(rows);
        return data;
    }

    /**
     * A column counts as numeric only if it has at least one non-null value and every non-null
     * value is a Number. An empty result or an all-null column is typed as text.
     */
    private static boolean isNumberColumn(List<Object[]> rows, int column) {
        boolean hasValue = false;
        for (Object[] row : rows) {
            if (row[column] != null) {
                if (!(row[column] instanceof Number)) {
                    return false;
                }
                hasValue = true;
            }
        }
        return hasValue;
    }
}
