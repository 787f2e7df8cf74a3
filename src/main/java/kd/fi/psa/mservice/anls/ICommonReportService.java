/*
 * Report data call: an untyped parameter map goes in, a JSON object comes out.
 */
package kd.fi.psa.mservice.anls;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 通用报表数据服务
 */
public interface ICommonReportService {

    JSONObject getDataServiceData(Map<String, Object> paramMap);
}
