/*
 * Serves the single-indicator business-results data request by passing the parameter map unchanged
 * to the inherited getServiceData.
 */
package kd.fi.psa.mservice.anls;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 经营成果维护单指标 数据服务对象
 */
public class IBAAnlsDataServiceImpl extends AbstractAnlsDataService implements IBAAnlsDataService {

    @Override
    public JSONObject getDataServiceData(Map<String, Object> paramMap) {
        return getServiceData(paramMap);
    }
}
