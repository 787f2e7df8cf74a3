/*
 * Turns a data service result into a chart dataset by putting a caption row, built from the column
 * definitions, in front of the data rows.
 */
package kd.fi.psa.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.fi.psa.common.data.TdaDesignData;

/**
 * 自定义控件数据处理
 */
public class CustomControlUtil {

    /**
     * 数据服务结果转图表数据集：列定义不变，先加标题行，再加数据行，扩展参数不变
     */
    public static void transIBADataService(TdaDesignData from, TdaDesignData to) {
        List<Object[]> dataindex = from.getDataindex();
        // Sized one above the data row count to make room for the caption row.
        List<Object[]> rows = new ArrayList<>(from.getRows().size() + 1);
        Object[] captions = new Object[dataindex.size()];
        for (int i = 0; i < dataindex.size(); i++) {
            // Index 1 of each column definition is its title; for example {"org","组织",1,false}
            // gives the caption 组织.
            captions[i] = dataindex.get(i)[1];
        }
        rows.add(captions);
        rows.addAll(from.getRows());
        // The target shares from's column list and parameter map; only rows is a new list.
        to.setDataindex(dataindex);
        to.setRows(rows);
        to.setDiagramParamMap(from.getDiagramParamMap());
    }
}
