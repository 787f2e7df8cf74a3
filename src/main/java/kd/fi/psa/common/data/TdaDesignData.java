/*
 * Plain holder for one chart dataset; the setters keep the references they are given, so the lists
 * and the map stay shared with the caller.
 */
package kd.fi.psa.common.data;

import java.util.List;
import java.util.Map;

/**
 * 图表数据集：列定义 dataindex（{key, 标题, QingFieldType 编号, false}）、行数据 rows（第 0 行为标题行）、扩展参数
 */
public class TdaDesignData {

    private List<Object[]> dataindex;

    /**
     * Rows are positional: element i of a row belongs to dataindex entry i.
     */
    private List<Object[]> rows;

    /**
     * Stays null until some step fills it; AnlsRulesTest expects it to remain null when no row
     * matches.
     */
    private Map<String, Object> diagramParamMap;

    public List<Object[]> getDataindex() {
        return dataindex;
    }

    public void setDataindex(List<Object[]> dataindex) {
        this.dataindex = dataindex;
    }

    public List<Object[]> getRows() {
        return rows;
    }

    public void setRows(List<Object[]> rows) {
        this.rows = rows;
    }

    public Map<String, Object> getDiagramParamMap() {
        return diagramParamMap;
    }

    public void setDiagramParamMap(Map<String, Object> diagramParamMap) {
        this.diagramParamMap = diagramParamMap;
    }
}
