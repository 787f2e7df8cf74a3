/*
 * Stand-in for the host platform: app parameters, from the data file's appParams.
 */
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.param.AppParam;
import standin.Store;

public class SystemParamServiceHelper {

    public static Map<String, Object> loadAppParameterFromCache(AppParam param) {
        return new HashMap<>(Store.section("appParams"));
    }
}
