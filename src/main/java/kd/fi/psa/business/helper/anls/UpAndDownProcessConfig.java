/*
 * Sets up a growth indicator display. The fluent setters fill the configuration, then buildProcess
 * locates one cell by column title and row filter, derives text, color and image from the cell's
 * sign, and stores them in the data set's diagram parameter map. Every needed field must be set
 * before buildProcess, because nothing is checked earlier and unset values pass through as null.
 */
package kd.fi.psa.business.helper.anls;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.util.StringUtils;
import kd.fi.psa.common.data.TdaDesignData;

/**
 * 增长、增幅处理：按指标列与过滤值找到单元格，按正负零设置文字颜色与图片，结果写入扩展参数
 */
public class UpAndDownProcessConfig {

    /** 变化类型：增幅 */
    private static final String CHANGE_TYPE_INCREASE_RATE = "2";

    /** 取绝对值 */
    private static final String ABS = "1";

    /**
     * Data set that is read for the cell and written with the results. The caller shares it, so
     * the caller sees the new map entries.
     */
    private final TdaDesignData designData;

    /**
     * Value "2" shows the cell as a percentage, and anything else shows the plain number.
     */
    private String changeType;
    private String textName;
    private String textzColor;
    private String textLtzColor;
    private String textGtzColor;
    private String zUrl;
    private String upUrl;
    private String downUrl;
    private String imgName;
    private String indexColFilterVal;
    /**
     * Value "1" drops the sign from the shown number only; color and image still follow the real
     * sign.
     */
    private String absFlag;
    private String customColFilterVal;

    private UpAndDownProcessConfig(TdaDesignData designData) {
        this.designData = designData;
    }

    public static UpAndDownProcessConfig create(TdaDesignData designData) {
        return new UpAndDownProcessConfig(designData);
    }

    public UpAndDownProcessConfig changeType(String changeType) {
        this.changeType = changeType;
        return this;
    }

    public UpAndDownProcessConfig textName(String textName) {
        this.textName = textName;
        return this;
    }

    public UpAndDownProcessConfig textzColor(String textzColor) {
        this.textzColor = textzColor;
        return this;
    }

    public UpAndDownProcessConfig textLtzColor(String textLtzColor) {
        this.textLtzColor = textLtzColor;
        return this;
    }

    public UpAndDownProcessConfig textGtzColor(String textGtzColor) {
        this.textGtzColor = textGtzColor;
        return this;
    }

    public UpAndDownProcessConfig zUrl(String zUrl) {
        this.zUrl = zUrl;
        return this;
    }

    public UpAndDownProcessConfig upUrl(String upUrl) {
        this.upUrl = upUrl;
        return this;
    }

    public UpAndDownProcessConfig downUrl(String downUrl) {
        this.downUrl = downUrl;
        return this;
    }

    public UpAndDownProcessConfig imgName(String imgName) {
        this.imgName = imgName;
        return this;
    }

    public UpAndDownProcessConfig indexColFilterVal(String indexColFilterVal) {
        this.indexColFilterVal = indexColFilterVal;
        return this;
    }

    public UpAndDownProcessConfig absFlag(String absFlag) {
        this.absFlag = absFlag;
        return this;
    }

    public UpAndDownProcessConfig customColFilterVal(String customColFilterVal) {
        this.customColFilterVal = customColFilterVal;
        return this;
    }

    public void buildProcess() {
        List<Object[]> dataindex = designData.getDataindex();
        List<Object[]> rows = designData.getRows();
        int column = -1;
        // Compares each column title, element 1 of a column entry, with indexColFilterVal and
        // stops at the first match.
        for (int i = 0; dataindex != null && i < dataindex.size() && column < 0; i++) {
            if (String.valueOf(dataindex.get(i)[1]).equals(indexColFilterVal)) {
                column = i;
            }
        }
        Object[] row = findRow(rows);
        // A missing column, a missing row, a null cell or empty text each leave the map untouched.
        if (column < 0 || row == null || row[column] == null || "".equals(row[column].toString())) {
            return;
        }
        // Non-numeric cell text throws NumberFormatException here.
        BigDecimal value = new BigDecimal(row[column].toString());
        int sign = value.signum();
        String color = sign > 0 ? textGtzColor : sign < 0 ? textLtzColor : textzColor;
        String url = sign > 0 ? upUrl : sign < 0 ? downUrl : zUrl;
        BigDecimal shown = ABS.equals(absFlag) ? value.abs() : value;
        // Examples: 0.1234 as a rate shows 12.34%. With the abs flag, -0.056 as a rate shows 5.60%
        // in the less-than-zero color with downUrl. 3.14159 as a number shows 3.14.
        String text = CHANGE_TYPE_INCREASE_RATE.equals(changeType)
                ? shown.multiply(new BigDecimal("100")).setScale(2, RoundingMode.HALF_UP).toPlainString() + "%"
                : shown.setScale(2, RoundingMode.HALF_UP).toPlainString();
        Map<String, Object> diagramParamMap = designData.getDiagramParamMap();
        // The map is created on demand, so results are still stored when the data set had no
        // diagram parameters.
        if (diagramParamMap == null) {
            diagramParamMap = new HashMap<>(4);
            designData.setDiagramParamMap(diagramParamMap);
        }
        // Text and image are written only under non-empty names, so either output is skipped when
        // its name is left unset.
        if (StringUtils.isNotEmpty(textName)) {
            Map<String, Object> textInfo = new HashMap<>(2);
            textInfo.put("text", text);
            textInfo.put("color", color);
            diagramParamMap.put(textName, textInfo);
        }
        if (StringUtils.isNotEmpty(imgName)) {
            diagramParamMap.put(imgName, url);
        }
    }

    /** 第 0 行为标题行：取第一个含过滤值的数据行，过滤值为空时取第一个数据行 */
    private Object[] findRow(List<Object[]> rows) {
        // Cells are compared as text, so a numeric cell 5 matches filter "5". With no filter
        // value, the loop returns on its first pass.
        for (int i = 1; rows != null && i < rows.size(); i++) {
            if (StringUtils.isEmpty(customColFilterVal)) {
                return rows.get(i);
            }
            for (Object cell : rows.get(i)) {
                if (cell != null && customColFilterVal.equals(cell.toString())) {
                    return rows.get(i);
                }
            }
        }
        return null;
    }
}
