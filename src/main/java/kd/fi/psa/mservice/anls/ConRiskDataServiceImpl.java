/*
 * Answers a chart data-service request for a contract-risk analysis page. It reads the
 * organisation, currency and date range from the open form named by mainpageid and posts them as
 * JSON to one of three risk endpoints taken from the psa app parameters. It then counts how many
 * of the returned contract ids match local contracts of the page's payment direction. Which
 * endpoint is called depends on dataServiceId, so at most one of the three counts is non-zero per
 * call. The counts are packed into a TdaDesignData with a caption row and a value row and returned
 * as a fastjson object; any exception is logged and yields null.
 */
package kd.fi.psa.mservice.anls;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.param.AppParam;
import kd.bos.entity.qing.QingFieldType;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.util.HttpClientUtils;
import kd.bos.util.StringUtils;
import kd.fi.psa.business.helper.anls.AnlsParamHelper;
import kd.fi.psa.common.data.TdaDesignData;

public class ConRiskDataServiceImpl {

    private static final Log logger = LogFactory.getLog(ConRiskDataServiceImpl.class);

    public JSONObject getDataServiceData(Map<String, Object> paramMap) throws IOException {
        logger.info("paramMap:" + paramMap);
        try {
            Object mainPageId = paramMap.get("mainpageid");
            if (mainPageId == null) {
                return null;
            }
            // The view is fetched without plugins from the current session; a missing page id or
            // an unknown view ends the call with null before any parameter or HTTP work is done.
            IFormView view = SessionManager.getCurrent().getViewNoPlugin(mainPageId.toString());
            if (view == null) {
                return null;
            }
            String dataServiceId = String.valueOf(paramMap.get("dataServiceId"));
            IDataModel model = view.getModel();
            DynamicObject entity = model.getDataEntity();

            // entityName decides the contract direction used in all three queries: only
            // psa_recconriskanalysis selects REC, and every other form selects PAY.
            String entityName = entity.getDataEntityType().getName();

            DynamicObject org = entity.getDynamicObject("bos_org");
            DynamicObject currency = entity.getDynamicObject("currency");
            Map<String, Object> apiParam = new HashMap<>();
            if (org != null) {
                // The selected organisation is expanded to itself plus all subordinate
                // organisations, and the ids are sent as strings; with no organisation on the
                // form, the orgs key is left out of the request.
                List<Long> orgIds = AnlsParamHelper.getAllSubordinateOrgs(Collections.singletonList((Long) org.getPkValue()));
                List<String> stringList = orgIds.stream()
                        .map(String::valueOf)
                        .collect(Collectors.toList());
                apiParam.put("orgs", stringList);
            }

            Date startdate = entity.getDate("startdate");
            // Both dates are read on the local calendar, where the form keeps them, and formatted
            // as yyyy-MM-dd, giving period as a two-element list of start day and end day. An
            // empty date field throws inside the try, so the method returns null.
            LocalDate localStartdate = startdate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
            String startdateStr = localStartdate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));

            Date enddate = entity.getDate("enddate");
            LocalDate localEnddate = enddate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
            String enddateStr = localEnddate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));

            apiParam.put("period", Arrays.asList(startdateStr, enddateStr));
            if (currency != null) {
                apiParam.put("currency", String.valueOf(currency.getPkValue()));
            }
            apiParam.put("params", null);

            String apiParamJson = JSON.toJSONString(apiParam);
            Map<String, String> header = new HashMap<>();
            header.put("Content-Type", "application/json");
            header.put("Expect", "");
            logger.info("apiParamJson:" + apiParamJson);
            // 从系统参数中获取风控api的链接 法务风险合同数量
            AppParam param = new AppParam(AppMetadataCache.getAppInfo("psa").getId(), RequestContext.get().getOrgId());
            Map<String, Object> appParam = SystemParamServiceHelper.loadAppParameterFromCache(param);
            int lrcCount = 0;
            String lrcurl = (String) appParam.get("lrcurl");
            // This block runs only when lrcurl is configured and the request carries its own fixed
            // data-service id. The post passes timeouts of 60000 and 600000 ms, and the same JSON
            // body and headers are reused by the other two blocks.
            if (StringUtils.isNotEmpty(lrcurl) && "2360920092373668864".equals(dataServiceId)) {
                String dataJson = HttpClientUtils.postjson(lrcurl, header, apiParamJson, 60000, 600000);
                logger.info("lrcurl:" + lrcurl);
                logger.info("dataJson1:" + dataJson);
                if (dataJson != null) {
                    JSONObject object = JSON.parseObject(dataJson);
                    // The response must hold a contract_ids array of numeric strings; a missing
                    // array or a non-numeric id throws, and the whole call returns null.
                    List<String> contractIdArr = object.getJSONArray("contract_ids").toJavaList(String.class);
                    List<Long> conIds = new ArrayList<>();
                    contractIdArr.forEach(c -> conIds.add(Long.parseLong(c)));
                    if (!conIds.isEmpty()) {
                        // Returned ids are checked again against mscon_contract, keeping only
                        // contracts whose type has the page's payment direction, so ids unknown
                        // locally or of the other direction are dropped. Example: 5 returned ids
                        // of which 3 are PAY contracts on a payable page give a count of 3.
                        QFilter q = new QFilter("id", "in", conIds);
                        QFilter q1 = new QFilter("conttype.paydirect", "=", "psa_recconriskanalysis".equals(entityName) ? "REC" : "PAY");
                        DynamicObjectCollection query = QueryServiceHelper.query("mscon_contract", "id", new QFilter[]{q, q1});
                        lrcCount = query.size();
                    }
                }
            }
            // 履约能力风险合同数量
            int pcrcCount = 0;
            String pcrcurl = (String) appParam.get("pcrcurl");
            // Same steps as the block above, for pcrcurl and its own data-service id; the result
            // feeds pcrccount.
            if (StringUtils.isNotEmpty(pcrcurl) && "2361138168373540864".equals(dataServiceId)) {
                String dataJson = HttpClientUtils.postjson(pcrcurl, header, apiParamJson, 60000, 600000);
                logger.info("pcrcurl:" + pcrcurl);
                logger.info("dataJson2:" + dataJson);
                if (dataJson != null) {
                    JSONObject object = JSON.parseObject(dataJson);
                    List<String> contractIdArr = object.getJSONArray("contract_ids").toJavaList(String.class);
                    List<Long> conIds = new ArrayList<>();
                    contractIdArr.forEach(c -> conIds.add(Long.parseLong(c)));
                    if (!conIds.isEmpty()) {
                        QFilter q = new QFilter("id", "in", conIds);
                        QFilter q1 = new QFilter("conttype.paydirect", "=", "psa_recconriskanalysis".equals(entityName) ? "REC" : "PAY");
                        DynamicObjectCollection query = QueryServiceHelper.query("mscon_contract", "id", new QFilter[]{q, q1});
                        pcrcCount = query.size();
                    }
                }
            }
            // 履约关联风险合同数量
            int pcrCount = 0;
            String pcrurl = (String) appParam.get("pcrurl");
            // Same steps again, for pcrurl and its own data-service id; the result feeds pcrcount.
            if (StringUtils.isNotEmpty(pcrurl) && "2361138760416327680".equals(dataServiceId)) {
                String dataJson = HttpClientUtils.postjson(pcrurl, header, apiParamJson, 60000, 600000);
                logger.info("pcrurl:" + pcrurl);
                logger.info("dataJson3:" + dataJson);
                if (dataJson != null) {
                    JSONObject object = JSON.parseObject(dataJson);
                    List<String> contractIdArr = object.getJSONArray("contract_ids").toJavaList(String.class);
                    List<Long> conIds = new ArrayList<>();
                    contractIdArr.forEach(c -> conIds.add(Long.parseLong(c)));
                    if (!conIds.isEmpty()) {
                        QFilter q = new QFilter("id", "in", conIds);
                        QFilter q1 = new QFilter("conttype.paydirect", "=", "psa_recconriskanalysis".equals(entityName) ? "REC" : "PAY");
                        DynamicObjectCollection query = QueryServiceHelper.query("mscon_contract", "id", new QFilter[]{q, q1});
                        pcrCount = query.size();
                    }
                }
            }

            TdaDesignData tdaDesignData = new TdaDesignData();
            // 封装数据
            List<Object[]> dataIndex = new ArrayList<>();
            // Each dataindex entry is key, localized caption and Qing type Int, and this order
            // must match the value row built below.
            dataIndex.add(new Object[]{"lrccount", ResManager.loadKDString("法务风险合同数量", "ConRiskDataServiceImpl_0",
                    "fi-psa-mservice", new Object[0]), QingFieldType.Int.toNumber()});
            dataIndex.add(new Object[]{"pcrccount", ResManager.loadKDString("履约能力风险合同数量", "ConRiskDataServiceImpl_1",
                    "fi-psa-mservice", new Object[0]), QingFieldType.Int.toNumber()});
            dataIndex.add(new Object[]{"pcrcount", ResManager.loadKDString("履约关联风险合同数量", "ConRiskDataServiceImpl_2",
                    "fi-psa-mservice", new Object[0]), QingFieldType.Int.toNumber()});
            tdaDesignData.setDataindex(dataIndex);
            List<Object[]> rows = new ArrayList<>();
            // The first row repeats the captions, and the second row carries the three counts in
            // the same column order as dataindex.
            rows.add(new Object[]{ResManager.loadKDString("法务风险合同数量", "ConRiskDataServiceImpl_0",
                            "fi-psa-mservice", new Object[0]),
                    ResManager.loadKDString("履约能力风险合同数量", "ConRiskDataServiceImpl_1",
                            "fi-psa-mservice", new Object[0]),
                    ResManager.loadKDString("履约关联风险合同数量", "ConRiskDataServiceImpl_2",
                            "fi-psa-mservice", new Object[0])});
            rows.add(new Object[]{lrcCount, pcrcCount, pcrCount});
            tdaDesignData.setRows(rows);
            tdaDesignData.setDiagramParamMap(new HashMap<>(2));
            // Serializing to a string and parsing it back turns the bean into the JSONObject that
            // the method returns.
            String jsonStr = JSON.toJSONString(tdaDesignData);
            logger.info("returnjson:" + jsonStr);
            return JSON.parseObject(jsonStr);
        } catch (Exception e) {
            // HTTP, parsing and query failures all end here and are only logged, so callers see
            // null.
            logger.error(e);
        }
        return null;
    }

}
