/*
 * Computes a receivables timeliness rate as one minus overdue-unreceived over amount receivable.
 * getServiceData finds the mapping record for the dataServiceId parameter, widens the org to its
 * configured range, runs the mapped data service and may pivot its rows into columns.
 * getDataServiceData sums the overdue column from that result. getRecAmount then queries a second
 * data service, reusing the same paramMap that the first query already changed, and sums the
 * receivable rows. The result is a one-column design data set with a caption row and a value row,
 * and it keeps the diagram parameters of the first result.
 */
package kd.fi.psa.mservice.anls;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.ThreeTuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.qing.QingFieldType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.psa.business.helper.anls.AnlsDataServiceHelper;
import kd.fi.psa.business.helper.anls.AnlsParamHelper;
import kd.fi.psa.business.helper.anls.CommonReportServiceHelper;
import kd.fi.psa.business.helper.dataservice.DataServiceQueryHelper;
import kd.fi.psa.common.data.TdaDesignData;
import kd.fi.psa.common.enums.DateRangeEnum;
import kd.fi.psa.common.util.CustomControlUtil;

/**
 * 收款及时率
 */
public class RecTimelinessRateServiceImpl  extends AbstractAnlsDataService implements ITimelinessRateService {

    private static final Log logger = LogFactory.getLog(RecTimelinessRateServiceImpl.class);

    @Override
    public JSONObject getDataServiceData(Map<String, Object> paramMap) {
        logger.info("RecTimelinessRateServiceImpl getDataServiceData begin");
        JSONObject serviceData = getServiceData(paramMap);
        // When the first query yields nothing usable, its result (null or an empty set) is
        // returned as is, with no rate computed.
        if (serviceData == null || ObjectUtils.isEmpty(serviceData.get("dataindex")) || ObjectUtils.isEmpty(serviceData.get("rows"))) {
            return serviceData;
        }
        TdaDesignData tdaDesignData = serviceData.toJavaObject(TdaDesignData.class);
        logger.info("RecTimelinessRateServiceImpl getDataServiceData tdaDesignData json is :{}" + JSON.toJSONString(tdaDesignData));
        // index stays -1 when no column has this key. If several columns match, the last one wins.
        int index = -1;
        List<Object[]> dataIndexArray = tdaDesignData.getDataindex();
        for (int i = 0; i < dataIndexArray.size(); i++) {
            if ("PRE_CON_UnRecdOvdAmount".equals(dataIndexArray.get(i)[0])) {
                // 【整合指标】逾期未回款
                index = i;
            }
        }
        BigDecimal overdueUnRecAmount = BigDecimal.ZERO;
        List<Object[]> rows = tdaDesignData.getRows();
        // Row 0 is the caption row, so summing starts at row 1. Each cell is turned into a
        // BigDecimal through its text, so every cell in this column must hold numeric text.
        if (rows.size() > 1 && index >= 0) {
            // rows的第一个是标题行
            for (int i = 1; i < rows.size(); i++) {
                overdueUnRecAmount = overdueUnRecAmount.add(new BigDecimal(rows.get(i)[index].toString()));
            }
        }
        BigDecimal recTimeliness = BigDecimal.ZERO;
        // 应收金额
        BigDecimal recAmount = getRecAmount(paramMap);
        // 【收款及时率=1-逾期未回款/应收金额】
        logger.info("RecTimelinessRateServiceImpl getDataServiceData overdueUnRecAmount is : {} , recAmount is {}", overdueUnRecAmount, recAmount);
        // For example, overdue 250 and receivable 1000 give 250/1000 = 0.2500 and a rate of
        // 0.7500. A missing overdue column or a null or zero receivable amount leaves the
        // rate at 0.
        if (index >= 0 && recAmount != null && BigDecimal.ZERO.compareTo(recAmount) != 0) {
            recTimeliness = BigDecimal.ONE.subtract(overdueUnRecAmount.divide(recAmount, 4, RoundingMode.HALF_UP));
        }
        // Only the diagram parameters carry over from the queried data. The columns and rows are
        // rebuilt to hold the single rate.
        TdaDesignData newTdaDesignData = new TdaDesignData();
        // 设置扩展参数
        newTdaDesignData.setDiagramParamMap(tdaDesignData.getDiagramParamMap());
        // 设置列信息
        List<Object[]> newDataIndex = new ArrayList<>(2);
        newDataIndex.add(new Object[]{"rectimeliness", ResManager.loadKDString("收款及时率", "", "fi-psa-mservice"), QingFieldType.Number.toNumber(), false});
        newTdaDesignData.setDataindex(newDataIndex);
        // 设置行信息
        List<Object[]> newRows = new ArrayList<>(2);
        // The caption row comes before the value row, matching the header-first layout the other
        // rows follow.
        newRows.add(new Object[]{ResManager.loadKDString("收款及时率", "", "fi-psa-mservice")});
        newRows.add(new Object[]{recTimeliness});
        newTdaDesignData.setRows(newRows);
        logger.info("RecTimelinessRateServiceImpl getDataServiceData end");

        return (JSONObject) JSON.toJSON(newTdaDesignData);
    }

    @Override
    protected JSONObject getServiceData(Map<String, Object> paramMap) {
        // Each missing input is logged and yields null, which the public method then returns
        // unchanged.
        if (paramMap == null || 0 == paramMap.size()) {
            logger.error("paramMap不能为空");
            return null;
        }

        Object gbsDataServiceId = paramMap.get("dataServiceId");
        if (gbsDataServiceId == null) {
            logger.error("paramMap中未找到数据服务管理ID");
            return null;
        }

        DynamicObject ibaServiceMapping = AnlsDataServiceHelper.getIbaServiceMapping(Long.parseLong(gbsDataServiceId.toString()));
        if (ibaServiceMapping == null) {
            logger.error("未找到对应的微服务映射");
            return null;
        }
        DynamicObject dataService = ibaServiceMapping.getDynamicObject("psa_dataservice");

        if (dataService == null) {
            logger.error("数据服务对象为空");
            return null;
        }

        // 查询 Gbs 对象，得到时间范围枚举值
        String dateRange = ibaServiceMapping.getString("daterange");

        String fieldname = ibaServiceMapping.getString("fieldname");
        String fieldvaluename = ibaServiceMapping.getString("fieldvaluename");
        DynamicObjectCollection index = ibaServiceMapping.getDynamicObjectCollection("index");

        ThreeTuple<String, String, Map<String, String>> exchangeColumns = null;
        // A pivot spec is built only when the field name, the value field name and a non-empty
        // index collection are all present. It maps each index number to its name in insertion
        // order, and a duplicate number keeps its first name.
        if (fieldname != null && fieldvaluename != null && index != null && !index.isEmpty()) {
            exchangeColumns = new ThreeTuple<>(fieldname, fieldvaluename, index
                    .stream()
                    .collect(Collectors.toMap(dy -> dy.getDynamicObject("fbasedataid").getString("number"),
                            dy -> dy.getDynamicObject("fbasedataid").getString("name"), (oldValue, newValue) -> oldValue, LinkedHashMap::new)));
        }

        // A non-zero org id is replaced in the caller's map by the list of org ids under the
        // mapping's orgrange. getRecAmount later reuses this changed map.
        long orgId = CommonReportServiceHelper.getParamId("bos_org", paramMap);
        if (orgId != 0) {
            List<Long> orgIds = AnlsParamHelper.getOrgIds(orgId, ibaServiceMapping.getString("orgrange"));
            paramMap.put("bos_org", orgIds);
        }

        TdaDesignData designDataSet = getDataServiceData(paramMap, dataService, DateRangeEnum.getEnum(dateRange), exchangeColumns);
        // 调用微服务后续处理逻辑
        try {
            // Errors from this post-processing step are only logged. The design data is still
            // returned as it stood.
            afterChangeTdaDesignData(designDataSet, ibaServiceMapping);
        } catch (Exception e) {
            logger.error("afterChangeTdaDesignData error:" + e.getMessage());
        }

        return (JSONObject) JSON.toJSON(designDataSet);
    }

    private TdaDesignData getDataServiceData(Map<String, Object> paramMap, DynamicObject dataService,
                                             DateRangeEnum dateRangeEnum,
                                             ThreeTuple<String, String, Map<String ,String>> exchangeColumns) {
        TdaDesignData designDataSet = new TdaDesignData();
        // An empty design data set is returned when there is no data service or the query yields
        // no rows.
        if (dataService == null) {
            return designDataSet;
        }

        // The date-range handling is applied to the shared paramMap before the query runs.
        AnlsDataServiceHelper.handleFilter(paramMap, dateRangeEnum);

        TdaDesignData ibaDataModel = DataServiceQueryHelper.getDataServiceData((Long) dataService.getPkValue(), paramMap);
        if (ibaDataModel == null || ibaDataModel.getRows() == null) {
            return designDataSet;
        }

        // 行转列处理
        ibaDataModel = AnlsDataServiceHelper.handleColumnRowExchange(exchangeColumns, ibaDataModel);
        // 旧结果集转新结果集
        CustomControlUtil.transIBADataService(ibaDataModel, designDataSet);

        return designDataSet;
    }

    /**
     * 应收金额
     */
    private BigDecimal getRecAmount(Map<String, Object> paramMap) {
        // This method uses the mapping only for its daterange. The data service itself is loaded
        // from cache by a fixed id, and no pivot spec is passed. dataServiceId must be present,
        // which holds here because getServiceData has already checked it.
        Object gbsDataServiceId = paramMap.get("dataServiceId");
        DynamicObject ibaServiceMapping = AnlsDataServiceHelper.getIbaServiceMapping(Long.parseLong(gbsDataServiceId.toString()));
        if (ibaServiceMapping == null) {
            return null;
        }
        // 查询 Gbs 对象，得到时间范围枚举值
        String dateRange = ibaServiceMapping.getString("daterange");
        // 查询数据服务对象
        DynamicObject dataService = BusinessDataServiceHelper.loadSingleFromCache(2351705456583834624L, "psa_dataservice");
        // index_pk:费用类型; index_value:金额
        TdaDesignData designDataSet = getDataServiceData(paramMap, dataService, DateRangeEnum.getEnum(dateRange), null);
        logger.info("RecTimelinessRateServiceImpl getRecAmount designDataSet is : {}", SerializationUtils.toJsonString(designDataSet));
        // Both indices stay -1 when the index_pk or index_value key is absent, and nothing is summed.
        int pkIndex = -1;
        int valueIndex = -1;
        List<Object[]> dataIndexArray = designDataSet.getDataindex();
        if (dataIndexArray != null) {
            for (int i = 0; i < dataIndexArray.size(); i++) {
                if ("index_pk".equals(dataIndexArray.get(i)[0])) {
                    pkIndex = i;
                } else if ("index_value".equals(dataIndexArray.get(i)[0])) {
                    valueIndex = i;
                }
            }
        }

        BigDecimal recAmount = BigDecimal.ZERO;
        List<Object[]> rows = designDataSet.getRows();
        if (rows != null && rows.size() > 1 && pkIndex >= 0 && valueIndex >= 0) {
            // rows的第一个是标题行
            for (int i = 1; i < rows.size(); i++) {
                // 应收金额
                if (ResManager.loadKDString("应收金额", "", "fi-psa-mservice").equals(rows.get(i)[pkIndex].toString())) {
                    recAmount = recAmount.add(new BigDecimal(rows.get(i)[valueIndex].toString()));
                }
            }
        }

        return recAmount;
    }
}
