/*
 * Serves the names of all enabled board menu settings as a one-column table. The names are queried
 * and loaded into an algo DataSet, then copied row by row into a TdaDesignData after a header row
 * of display names, and the whole is returned as a fastjson JSONObject.
 */
package kd.fi.psa.mservice.anls;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Input;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.RowMetaFactory;
import kd.bos.algo.input.CollectionInput;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.qing.QingFieldType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.bos.util.JSONUtils;
import kd.fi.psa.common.data.TdaDesignData;

/**
 * 看板菜单数据服务
 */
public class BoardMenuDataServiceImpl implements BoardMenuDataService {

    private static final Log logger = LogFactory.getLog(BoardMenuDataServiceImpl.class);

    public JSONObject getDataServiceData(Map<String, Object> map) {
        TdaDesignData designDataSet = new TdaDesignData();
        DataSet ds = getDataSet();
        // When no enabled menu exists, getDataSet returns null and the result is an empty
        // JSONObject rather than a header-only table.
        if (ds == null) {
            logger.error("获取DataSet失败");
            return JSON.parseObject("{}");
        }
        List<Object[]> columns = getColumnItems();
        designDataSet.setDataindex(columns);
        List<Object[]> data = new LinkedList<>();
        // The first row holds display names (element 1 of each column descriptor), so data rows
        // start at index 1 of the row list.
        addColumnName(data, columns);
        Iterator<Row> it = ds.iterator();
        while (it.hasNext()) {
            Row rs = it.next();
            Object[] row = new Object[columns.size()];
            // Each value is read from the DataSet row by the descriptor's field name (element 0),
            // so the column list fixes the output order. Here that is the single item column.
            for (int index = 0; index < columns.size(); index++) {
                Object[] column = columns.get(index);
                String field = (String) column[0];
                row[index] = rs.get(field);
            }
            data.add(row);
        }
        ds.close();
        designDataSet.setRows(data);
        String jsonStr;
        try {
            jsonStr = JSONUtils.toString(designDataSet);
        } catch (IOException e) {
            // On serialization failure the stack trace is logged and an empty string is parsed
            // instead.
            jsonStr = "";
            logger.error(ExceptionUtils.getExceptionStackTraceMessage(e));
        }

        return JSON.parseObject(jsonStr);
    }

    private void addColumnName(List<Object[]> data, List<Object[]> columns) {
        Object[] row = new Object[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            row[i] = columns.get(i)[1];
        }
        data.add(row);
    }

    /**
     * The descriptor layout is {field name, display name, Qing field type number, boolean flag}.
     * The field name must match the DataSet field created in getDataSet.
     */
    private List<Object[]> getColumnItems() {
        List<Object[]> field = new LinkedList<>();
        field.add(new Object[]{"item", "item", QingFieldType.String.toNumber(), false});
        return field;
    }

    private DataSet getDataSet() {
        // Only records whose enable field equals "1" are read, and only their name field.
        DynamicObjectCollection rst = QueryServiceHelper.query("psa_boardmenuset", "name", new QFilter[]{new QFilter("enable", "=", "1")});
        if (!ObjectUtils.isEmpty(rst)) {
            List<Object[]> collection = new ArrayList<>(rst.size());
            for(DynamicObject item : rst){
                collection.add(new Object[]{item.getString("name")});
            }
            // The DataSet is named after this class and has one String field, item, with one row
            // per menu name.
            return createRow(this.getClass().getName(), new String[]{"item"}, new DataType[]{DataType.StringType}, collection);
        }
        return null;
    }
    /**
     * 创建一行数据
     *
     * @param className 算子名称
     * @param fieldNames 字段名
     * @param dataTypes 字段类型
     * @param values 参数值
     * @return DataSet
     */
    private DataSet createRow(String className, String[] fieldNames, DataType[] dataTypes, Collection<Object[]> values) {
        // fieldNames and dataTypes are paired by position into the RowMeta. If either array is
        // null, the error is logged and null is returned.
        if (fieldNames != null && dataTypes != null) {
            RowMeta rowMeta = RowMetaFactory.createRowMeta(fieldNames, dataTypes);
            CollectionInput inputs = new CollectionInput(rowMeta, values);
            return Algo.create(className).createDataSet(new Input[]{inputs});
        }
        logger.error("字段名或数据类型为空");
        return null;
    }
}
