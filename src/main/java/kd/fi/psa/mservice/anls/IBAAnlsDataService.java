/*
 * Takes loose request parameters in a map and answers with JSON.
 */
package kd.fi.psa.mservice.anls;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 经营成果单指标数据服务
 */
public interface IBAAnlsDataService {

    JSONObject getDataServiceData(Map<String, Object> paramMap);
}
