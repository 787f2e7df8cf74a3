/*
 * One method taking a parameter map and returning the rate as JSON.
 */
package kd.fi.psa.mservice.anls;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 及时率数据服务
 */
public interface ITimelinessRateService {

    JSONObject getDataServiceData(Map<String, Object> paramMap);
}
