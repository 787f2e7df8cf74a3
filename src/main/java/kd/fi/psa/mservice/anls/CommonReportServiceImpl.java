/*
 * Builds a generic report table whose type comes from the service mapping's comnontype value.
 * buildResult fills in missing request defaults, picks an IDataStrategy for the type, then asks it
 * for column descriptors and for rows after adding a header row. Results over 500 rows are
 * replaced by an explanatory chart message, and the table is returned as a fastjson JSONObject.
 */
package kd.fi.psa.mservice.anls;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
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
 * 通用报表
 */
public class CommonReportServiceImpl implements ICommonReportService {

    private static final Log logger = LogFactory.getLog(CommonReportServiceImpl.class);

    /**
     * handler and typeEnum hold per-call state set by buildResult. getColumnItems, buildData and
     * buildDataDiagramParamMap read them, so they must run only after that assignment.
     */
    private IDataStrategy handler;

    private AnlsCommonTypeEnum typeEnum;

    List<Object[]> getColumnItems() {
        return this.handler.getColumnItems();
    }

    List<Object[]> buildData(List<Object[]> data, Map<String, Object> paramMap) {
        return this.handler.buildData(data, paramMap);
    }

    Map<String, Object> buildDataDiagramParamMap(TdaDesignData designData) {
        // The row count includes the header row, so 500 data rows plus the header (501 rows)
        // already exceed the limit. Over the limit, the rows are cleared and a message map naming
        // the type's bridge description is set and returned; otherwise null is returned.
        if (designData.getRows().size() > 500) {
            logger.warn("getDataServiceData result exceed 500 limit.");
            String kdString = String.format("数据服务对象“%s”返回数据超过500条，无法正常显示图表，请优化数据服务方案。",this.typeEnum.getBridge().getDescription());
            Map<String, Object> diagramParamMap = new HashMap<>(4);
            diagramParamMap.put("message", kdString);
            designData.setDiagramParamMap(diagramParamMap);
            designData.setRows(Collections.emptyList());
            return diagramParamMap;
        }
        return null;
    }

    JSONObject buildResult(Map<String, Object> paramMap) {
        // Returns null without logging when dataServiceId is absent or the mapping has no
        // comnontype. Only a missing mapping is logged.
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
        // The strategy chosen from the type enum supplies both the column descriptors and the data
        // rows.
        this.handler = DataHandlerStrategy.getStrategy(this.typeEnum);
        TdaDesignData designData = new TdaDesignData();
        List<Object[]> data = new LinkedList<>();
        List<Object[]> columnItems = this.getColumnItems();
        designData.setDataindex(columnItems);
        // The header row of display names is added before buildData, which receives the list with
        // that header and returns the full row list.
        addColumnName(data, columnItems);
        designData.setRows(this.buildData(data, paramMap));
        // This step runs after the rows are set because it checks their count, and it can also
        // clear them.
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
