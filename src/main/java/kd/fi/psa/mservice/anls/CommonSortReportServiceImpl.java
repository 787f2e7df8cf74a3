/*
 * Works like the generic report service but ranks the strategy's rows. Data rows are sorted in
 * descending order of their second column, each gets a 1-based serial number in a new leading sort
 * column, and the column descriptors gain a matching sort entry. buildResult fixes the order of
 * header building, descriptor insertion and sorting, and results over 100 rows are replaced by a
 * chart message.
 */
package kd.fi.psa.mservice.anls;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.qing.QingFieldType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.ExceptionUtils;
import kd.bos.util.JSONUtils;
import kd.bos.util.StringUtils;
import kd.fi.psa.business.anls.strategy.report.DataHandlerStrategy;
import kd.fi.psa.business.anls.strategy.report.IDataStrategy;
import kd.fi.psa.business.helper.anls.AnlsDataServiceHelper;
import kd.fi.psa.business.helper.anls.CommonReportServiceHelper;
import kd.fi.psa.common.data.TdaDesignData;
import kd.fi.psa.common.enums.AnlsCommonTypeEnum;

/**
 * 通用排序报表
 */
public class CommonSortReportServiceImpl implements ICommonSortReportService {

    private static final Log logger = LogFactory.getLog(CommonSortReportServiceImpl.class);

    /**
     * Per-call state set by buildResult. The helper methods rely on it being assigned first.
     */
    private IDataStrategy handler;

    private AnlsCommonTypeEnum typeEnum;

    List<Object[]> getColumnItems() {
        // buildResult later inserts a sort descriptor at index 0 of this list, so the list the
        // strategy returns must support insertion.
        return this.handler.getColumnItems();
    }

    List<Object[]> buildData(List<Object[]> data, Map<String, Object> paramMap) {
        // 得到原始数据集
        List<Object[]> originalList = this.handler.buildData(data, paramMap);
        // An empty list is returned unchanged, without a sort header.
        if (originalList.isEmpty()) {
            return originalList;
        }

        // 1. 取出表头（假设原始数据的第一行是表头）
        Object[] headerRow = originalList.get(0);
        // 2. 从第二行开始，收集所有数据行
        List<Object[]> dataRows = new ArrayList<>(16);
        for (int i = 1; i < originalList.size(); i++) {
            dataRows.add(originalList.get(i));
        }
        // Data rows are sorted in descending order of column 1, which must hold a non-null
        // BigDecimal in every row or the comparator throws. For example, values 5, 12 and 8 become
        // 12, 8, 5 and get serials 1, 2, 3.
        dataRows.sort((row1, row2) -> {
            BigDecimal val1 = (BigDecimal) row1[1];
            BigDecimal val2 = (BigDecimal) row2[1];
            return val2.compareTo(val1);
        });
        List<Object[]> resultList = new ArrayList<>(16);
        // 3. 构造新的表头，在原来的表头前面加 "sort" 字段
        Object[] headerWithSerial = new Object[headerRow.length + 1];
        // The literal "sort" is put in front of the header, so a header of length n becomes n+1.
        // This matches the sort descriptor inserted in buildResult.
        headerWithSerial[0] = "sort";
        System.arraycopy(headerRow, 0, headerWithSerial, 1, headerRow.length);
        resultList.add(headerWithSerial);

        // 4. 给每条排序后的数据行前面加上序号
        for (int i = 0; i < dataRows.size(); i++) {
            Object[] originalRow = dataRows.get(i);
            // 序号从 1 开始
            int serialNumber = i + 1;
            // 构造新的数据行，在原来的数据前面加上序号
            Object[] rowWithSerial = new Object[originalRow.length + 1];
            rowWithSerial[0] = serialNumber;
            System.arraycopy(originalRow, 0, rowWithSerial, 1, originalRow.length);
            resultList.add(rowWithSerial);
        }

        return resultList;
    }

    Map<String, Object> buildDataDiagramParamMap(TdaDesignData designData) {
        // The limit of 100 counts the header row too, so 100 data rows (101 rows) already clear
        // the table and return the message map.
        if (designData.getRows().size() > 100) {
            logger.warn("getDataServiceData result exceed 100 limit.");
            String kdString = String.format("数据服务对象“%s”返回数据超过100条，无法正常显示图表，请优化数据服务方案。",this.typeEnum.getBridge().getDescription());
            Map<String, Object> diagramParamMap = new HashMap<>(4);
            diagramParamMap.put("message", kdString);
            designData.setDiagramParamMap(diagramParamMap);
            designData.setRows(Collections.emptyList());
            return diagramParamMap;
        }
        return null;
    }

    JSONObject buildResult(Map<String, Object> paramMap) {
        Object gbsDataServiceId = paramMap.get("dataServiceId");
        if (gbsDataServiceId == null) {
            return null;
        }
        DynamicObject ibaServiceMapping = AnlsDataServiceHelper.getIbaServiceMapping(Long.parseLong(gbsDataServiceId.toString()));
        if (ibaServiceMapping == null) {
            logger.error("未找到对应的微服务映射");
            return null;
        }
        String type = ibaServiceMapping.getString("comnontype");
        if (StringUtils.isEmpty(type)) {
            return null;
        }
        // 平台公共必填字段，业务提交以下字段可能为null但是计算节点还是传入此字段，所以默认给值
        if ((!paramMap.containsKey("org"))) {
            paramMap.put("org", Collections.singletonList(CommonReportServiceHelper.getDefaultOrgId()));
        }
        if (!paramMap.containsKey("enddate")) {
            paramMap.put("enddate", new Date().toLocaleString());
        }
        if (!paramMap.containsKey("amountunit")) {
            paramMap.put("amountunit", "1");
        }
        this.typeEnum = AnlsCommonTypeEnum.getByValue(type);
        this.handler = DataHandlerStrategy.getStrategy(this.typeEnum);
        TdaDesignData designData = new TdaDesignData();
        List<Object[]> data = new LinkedList<>();
        List<Object[]> columnItems = this.getColumnItems();
        // The header is built from the strategy's columns before the sort descriptor is inserted,
        // because buildData adds the "sort" header cell itself. Reversing these steps would give
        // the header two leading sort cells.
        addColumnName(data, columnItems);
        // 在列定义最前面加入序号列
        columnItems.add(0,new Object[]{"sort", ResManager.loadKDString("序号", "", "", new Object[0]), QingFieldType.Int.toNumber(), false});
        designData.setDataindex(columnItems);
        designData.setRows(this.buildData(data, paramMap));
        // This step runs after the rows are set because it checks their count, and over the limit
        // it clears them.
        designData.setDiagramParamMap(this.buildDataDiagramParamMap(designData));
        String jsonStr;
        try {
            jsonStr = JSONUtils.toString(designData);
        } catch (IOException e) {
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

    @Override
    public JSONObject getDataServiceData(Map<String, Object> paramMap) {
        return this.buildResult(paramMap);
    }
}
