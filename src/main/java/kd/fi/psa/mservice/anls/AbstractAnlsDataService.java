/*
 * Shared base for analysis data services: getServiceData resolves the service mapping from the
 * dataServiceId parameter, fetches its data through AnlsDataServiceHelper, lets
 * afterChangeTdaDesignData post-process the result, and returns it as a fastjson JSONObject. The
 * mapping supplies everything the request does not: the data service object, the date range,
 * optional exchange columns built from its index entries, the org range used to expand the org
 * parameter, and the entry rows that drive growth and increase formatting. paramMap is changed in
 * place when an org id is present. Subclasses can override afterChangeTdaDesignData to change the
 * post-processing.
 */
package kd.fi.psa.mservice.anls;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.ThreeTuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.ExceptionUtils;
import kd.bos.util.JSONUtils;
import kd.fi.psa.business.helper.anls.AnlsDataServiceHelper;
import kd.fi.psa.business.helper.anls.AnlsParamHelper;
import kd.fi.psa.business.helper.anls.CommonReportServiceHelper;
import kd.fi.psa.business.helper.anls.UpAndDownProcessConfig;
import kd.fi.psa.common.data.TdaDesignData;
import kd.fi.psa.common.enums.DateRangeEnum;

public abstract class AbstractAnlsDataService {

    private static final Log logger = LogFactory.getLog(AbstractAnlsDataService.class);

    protected JSONObject getServiceData(Map<String, Object> paramMap) {
        // 检查paramMap是否为空
        if (paramMap == null || paramMap.isEmpty()) {
            logger.error("paramMap不能为空");
            return null;
        }

        // 获取dataServiceId
        Object gbsDataServiceId = paramMap.get("dataServiceId");
        if (gbsDataServiceId != null) {
            // 获取对应的微服务映射
            DynamicObject ibaServiceMapping = AnlsDataServiceHelper.getIbaServiceMapping(Long.parseLong(gbsDataServiceId.toString()));
            if (ibaServiceMapping == null) {
                logger.error("未找到对应的微服务映射");
                return null;
            }
            // 获取对应的FAF数据服务对象
            DynamicObject fafDataService = ibaServiceMapping.getDynamicObject("psa_dataservice");
            if (fafDataService == null) {
                logger.error("FAF数据服务对象为空");
                return null;
            }
            // 获取映射对象中的时间传参范围
            String dateRange = ibaServiceMapping.getString("daterange");
            // 获取映射对象中的字段集以及字段值
            String fieldname = ibaServiceMapping.getString("fieldname");
            String fieldvaluename = ibaServiceMapping.getString("fieldvaluename");
            DynamicObjectCollection index = ibaServiceMapping.getDynamicObjectCollection("index");
            // ThreeTuple<exchangeColumn,displayInfoColumn,indexList>
            ThreeTuple<String, String, Map<String, String>> exchangeColumns = null;

            // Exchange columns stay null unless fieldname, fieldvaluename and a non-empty index
            // collection are all present, and null is then what the fetch receives. For index
            // entries with numbers A, B, A the map is {A: name of the first A, B: name of B},
            // because the merge keeps the first value and LinkedHashMap keeps entry order.
            if(fieldname != null && fieldvaluename != null && index != null && !index.isEmpty()) {
                // 把index转为Map：key为指标number，value为指标name
                exchangeColumns = new ThreeTuple<>(fieldname, fieldvaluename,
                        index.stream().collect(Collectors.toMap(dy -> dy.getDynamicObject("fbasedataid").getString("number"),
                                dy -> dy.getDynamicObject("fbasedataid").getString("name"),
                                // key冲突时保留先出现的值
                                (oldValue, newValue) -> oldValue,
                                // 需要有序
                                LinkedHashMap::new)));
            }

            // Only a nonzero org id triggers expansion. The bos_org value is then replaced by the
            // list that getOrgIds derives from the mapping's orgrange, so the fetch below sees the
            // expanded list.
            long orgId = CommonReportServiceHelper.getParamId("bos_org", paramMap);
            if (orgId != 0) {
                List<Long> orgIds = AnlsParamHelper.getOrgIds(orgId, ibaServiceMapping.getString("orgrange"));
                paramMap.put("bos_org", orgIds);
            }
            TdaDesignData designDataSet = AnlsDataServiceHelper.getDataServiceData(paramMap, fafDataService, DateRangeEnum.getEnum(dateRange),
                    exchangeColumns);
            // 增加对增长、增幅的处理
            try {
                afterChangeTdaDesignData(designDataSet, ibaServiceMapping);
            } catch (Exception e) {
                // Any exception in post-processing is logged with its message only and swallowed.
                // The data set is still serialized and returned, with whatever changes were
                // applied before the failure.
                logger.error("afterChangeTdaDesignData error:" + e.getMessage());
            }
            String jsonStr = null;
            try {
                // Serializing to a string and parsing it back turns the TdaDesignData into a
                // fastjson JSONObject. An IOException here logs the stack trace and returns null.
                jsonStr = JSONUtils.toString(designDataSet);
            } catch (IOException e) {
                logger.error(ExceptionUtils.getExceptionStackTraceMessage(e));
                return null;
            }
            // 字符串转JSONObject
            return JSON.parseObject(jsonStr);
        } else {
            logger.error("paramMap中未找到数据服务管理ID");
            return null;
        }
    }

    /**
     * Applies each entryentity row of the mapping to designDataSet in place and in collection
     * order, so later rows act on data already changed by earlier ones.
     */
    protected void afterChangeTdaDesignData(TdaDesignData designDataSet, DynamicObject ibaServiceMapping) {
        DynamicObjectCollection dynamicObjects = ibaServiceMapping.getDynamicObjectCollection("entryentity");
        for (DynamicObject dynamicObject : dynamicObjects) {
            String textname = dynamicObject.getString("textname");
            String imgname = dynamicObject.getString("imgname");
            String changeType = dynamicObject.getString("changetype");
            String textzColor = dynamicObject.getString("textzcolor");
            String textLtzColor = dynamicObject.getString("textltzcolor");
            String textGtzColor = dynamicObject.getString("textgtzcolor");
            String absFlag = dynamicObject.getString("absFlag");
            String zUrl = dynamicObject.getString("zurl");
            // 增幅上涨的url
            String upUrl = dynamicObject.getString("upurl");
            // 增幅下降的url
            String downUrl = dynamicObject.getString("downurl");
            String filter = dynamicObject.getString("filter");
            DynamicObject paFasindexDy = dynamicObject.getDynamicObject("filterindex");

            // Rows without a filterindex object are skipped entirely, whatever their other
            // settings.
            if (paFasindexDy != null) {
                // 过滤列值
                String filterval = paFasindexDy.getString("name");

                UpAndDownProcessConfig.create(designDataSet)
                        .changeType(changeType)
                        .textName(textname)
                        .textzColor(textzColor)
                        .textLtzColor(textLtzColor)
                        .textGtzColor(textGtzColor)
                        .zUrl(zUrl)
                        .upUrl(upUrl)
                        .downUrl(downUrl)
                        .imgName(imgname)
                        .indexColFilterVal(filterval)
                        .absFlag(absFlag)
                        .customColFilterVal(filter)
                        .buildProcess();
            }
        }
    }
}
