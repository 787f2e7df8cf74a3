/*
 * Computes the delivery timeliness rate for expenditure contracts from a microservice data set.
 * getServiceData resolves the mapping record for dataServiceId, narrows the organisations, queries
 * the linked data service and converts the result to a TdaDesignData. getDataServiceData then
 * reduces that table to a single value: one minus total overdue delivery amount over total planned
 * delivery amount, rounded to four decimals. When the base data is null or lacks dataindex or
 * rows, it is returned unchanged.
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
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.qing.QingFieldType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.psa.business.helper.anls.AnlsDataServiceHelper;
import kd.fi.psa.business.helper.anls.AnlsParamHelper;
import kd.fi.psa.business.helper.anls.CommonReportServiceHelper;
import kd.fi.psa.business.helper.dataservice.DataServiceQueryHelper;
import kd.fi.psa.common.data.TdaDesignData;
import kd.fi.psa.common.enums.DateRangeEnum;
import kd.fi.psa.common.util.CustomControlUtil;

public class DelTimelinessRateServiceImpl extends AbstractAnlsDataService implements ITimelinessRateService {

    private static final Log logger = LogFactory.getLog(DelTimelinessRateServiceImpl.class);

    public JSONObject getDataServiceData(Map<String, Object> paramMap) {
        logger.info("DelTimelinessRateServiceImpl getDataServiceData begin.");
        JSONObject serviceData = this.getServiceData(paramMap);
        if (serviceData != null && !ObjectUtils.isEmpty(serviceData.get("dataindex"))
                && !ObjectUtils.isEmpty(serviceData.get("rows"))) {
            TdaDesignData tdaDesignData = serviceData.toJavaObject(TdaDesignData.class);
            logger.info("DelTimelinessRateServiceImpl getDataServiceData tdaDesignData json is :{}" + JSON.toJSONString(tdaDesignData));
            //发货超期金额列索引，上期末发货金额列索引
            int overdueDeliverAmountIndex = -1, planDeliverAmountIndex = -1;
            List<Object[]> dataIndexArray = tdaDesignData.getDataindex();
            if(dataIndexArray != null ){
                for (int i = 0; i < dataIndexArray.size(); i++) {
                    Object[] dataIndex = dataIndexArray.get(i);
                    if(dataIndex == null || dataIndex.length <= 0){
                        continue;
                    }
                    // Columns are matched by element 0 of each dataindex entry; if a key appears
                    // twice, the later position wins.
                    if("PRE_CON_OutUnDeAmount".equals(dataIndex[0])){
                        overdueDeliverAmountIndex = i;
                    }else if("PRE_CON_OutPlanDeAmount".equals(dataIndex[0])){
                        planDeliverAmountIndex = i;
                    }
                }
            }

            //发货超期金额，上期末发货金额，交货及时率
            BigDecimal overdueDeliverAmount = BigDecimal.ZERO, planDeliverAmount = BigDecimal.ZERO, delTimeliness = BigDecimal.ZERO;
            List<Object[]> rows = tdaDesignData.getRows();
            if(rows != null && rows.size() >  1 && overdueDeliverAmountIndex >= 0 && planDeliverAmountIndex >= 0){
                // Row 0 holds the captions, so summing starts at row 1. Each cell is parsed
                // through toString into a BigDecimal, and a null or non-numeric cell throws here
                // uncaught.
                for (int i = 1; i < rows.size(); i++) {
                    overdueDeliverAmount = overdueDeliverAmount.add(new BigDecimal(rows.get(i)[overdueDeliverAmountIndex].toString()));
                    planDeliverAmount = planDeliverAmount.add(new BigDecimal(rows.get(i)[planDeliverAmountIndex].toString()));
                }

                logger.info("DelTimelinessRateServiceImpl getDataServiceData overdueDeliverAmount is : {} , planDeliverAmount is {}",overdueDeliverAmount,planDeliverAmount);

                //1 - 发货超期金额/上期末发货金额
                if(planDeliverAmount.compareTo(BigDecimal.ZERO) != 0){
                    delTimeliness = BigDecimal.ONE.subtract(overdueDeliverAmount.divide(planDeliverAmount, 4, RoundingMode.HALF_UP));
                }
            }

            //组装返回结果
            TdaDesignData newTdaDesignData = new TdaDesignData();
            // Diagram parameters carry over from the source data set, while the columns and rows
            // are replaced by the single rate.
            newTdaDesignData.setDiagramParamMap(tdaDesignData.getDiagramParamMap());
            List<Object[]> newDataIndex = new ArrayList<>(2);
            //返回结果，1交货及时率
            newDataIndex.add(new Object[]{"deltimeliness", ResManager.loadKDString("支出合同交货及时率", "", "fi-psa-mservice", new Object[0]), QingFieldType.Number.toNumber(), false});
            newTdaDesignData.setDataindex(newDataIndex);
            List<Object[]> newRows = new ArrayList<>(2);
            //表头
            newRows.add(new Object[]{ResManager.loadKDString("支出合同交货及时率", "", "fi-psa-mservice", new Object[0])});
            //数据
            newRows.add(new Object[]{delTimeliness});
            newTdaDesignData.setRows(newRows);
            logger.info("DelTimelinessRateServiceImpl getDataServiceData end.");
            return  (JSONObject) JSON.toJSON(newTdaDesignData);
        }

        return serviceData;
    }

    @Override
    protected JSONObject getServiceData(Map<String, Object> paramMap) {
        // Each guard logs and returns null, which getDataServiceData then hands straight back to
        // its caller.
        if (paramMap == null || paramMap.isEmpty()) {
            logger.error("paramMap不能为空");
            return null;
        }
        Object gbsDataServiceId = paramMap.get("dataServiceId");
        if (gbsDataServiceId == null) {
            logger.error("paramMap中未找到数据服务管理ID");
            return null;
        }
        //找到对应微服务映射单据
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
        //日期范围
        String dateRange = ibaServiceMapping.getString("daterange");
        //列主维度
        String fieldname = ibaServiceMapping.getString("fieldname");
        //列次维度
        String fieldvaluename = ibaServiceMapping.getString("fieldvaluename");
        DynamicObjectCollection index = ibaServiceMapping.getDynamicObjectCollection("index");
        //处理行列置换,列主维度、列次维度不为空且行次分析维度不为空
        ThreeTuple<String, String, Map<String, String>> exchangeColumns = null;
        // Row-column exchange is set up only when both column dimensions are set and at least one
        // index row exists; otherwise exchangeColumns stays null when passed to
        // handleColumnRowExchange.
        if (fieldname != null && fieldvaluename != null && index != null && !index.isEmpty()) {
            // Keys are base-data numbers and values are their names, kept in entry order by
            // LinkedHashMap; on a duplicate number the first name is kept.
            exchangeColumns = new ThreeTuple<>(fieldname, fieldvaluename,
                    index.stream().collect(Collectors.toMap(dy -> dy.getDynamicObject("fbasedataid").getString("number"),
                            dy -> dy.getDynamicObject("fbasedataid").getString("name"),
                            (oldValue, newValue) -> oldValue, LinkedHashMap::new)));
        }

        // When getParamId returns 0, the caller's bos_org entry stays as it was. Otherwise it is
        // replaced by the id list from getOrgIds for the mapping's orgrange, and the caller sees
        // this change in its own map.
        long orgId = CommonReportServiceHelper.getParamId("bos_org", paramMap);
        if (orgId != 0) {
            List<Long> orgIds = AnlsParamHelper.getOrgIds(orgId, ibaServiceMapping.getString("orgrange"));
            //覆盖主流程传的orgID集合
            paramMap.put("bos_org", orgIds);
        }

        //通过数据服务ID和paramMap中的参数，查询IBA数据
        TdaDesignData designDataSet = getDataServiceData(paramMap, dataService, DateRangeEnum.getEnum(dateRange), exchangeColumns);
        // A failure in afterChangeTdaDesignData is only logged, and the data set is still
        // converted and returned as it stands.
        try {
            this.afterChangeTdaDesignData(designDataSet, ibaServiceMapping);
        } catch (Exception e) {
            logger.error("afterChangeTdaDesignData error:" + e.getMessage());
        }

        return (JSONObject) JSON.toJSON(designDataSet);
    }

    private TdaDesignData getDataServiceData(Map<String, Object> paramMap, DynamicObject dataService, DateRangeEnum dateRangeEnum, ThreeTuple<String, String, Map<String, String>> exchangeColumns) {
        TdaDesignData designDataSet = new TdaDesignData();
        // A null dataService yields an empty TdaDesignData, not null, although getServiceData has
        // already rejected that case.
        if (dataService == null) {
            return designDataSet;
        } else {
            //处理主流程过滤条件
            AnlsDataServiceHelper.handleFilter(paramMap, dateRangeEnum);
            TdaDesignData ibaDataModel = DataServiceQueryHelper.getDataServiceData((Long) dataService.getPkValue(), paramMap);
            // Only a result with rows is exchanged and copied into designDataSet. Otherwise the
            // empty set is returned, which fails the dataindex and rows check in
            // getDataServiceData and is passed back unchanged.
            if (ibaDataModel != null && ibaDataModel.getRows() != null) {
                //处理行列置换
                ibaDataModel = AnlsDataServiceHelper.handleColumnRowExchange(exchangeColumns, ibaDataModel);
                CustomControlUtil.transIBADataService(ibaDataModel, designDataSet);
                return designDataSet;
            } else {
                return designDataSet;
            }
        }
    }
}
