/*
 * Single call: loose parameters in a map, answer as a JSON object.
 */
package kd.fi.psa.mservice.anls;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 看板菜单数据服务
 */
public interface BoardMenuDataService {

    JSONObject getDataServiceData(Map<String, Object> paramMap);
}
