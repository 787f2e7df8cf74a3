/*
 * One method: a parameter map goes in, KPI table data comes out as JSON.
 */
package kd.fi.psa.mservice.anls;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 财务监管KPI表数据服务
 */
public interface IFinRegKpiTbService {

    JSONObject getDataServiceData(Map<String, Object> paramMap);
}
