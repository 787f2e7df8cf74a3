/*
 * One method: a parameter map goes in, JSON chart data comes out.
 */
package kd.fi.psa.mservice.anls;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 雷达图数据服务
 */
public interface IRadarService {

    JSONObject getDataServiceData(Map<String, Object> paramMap);
}
