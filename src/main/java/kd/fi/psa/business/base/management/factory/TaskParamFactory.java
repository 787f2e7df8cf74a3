/*
 * Parses request JSON into the parameter class for an operation type. It uses the same
 * type-to-branch layout as the processor factory, so each parsed object matches the processor
 * built for that type.
 */
package kd.fi.psa.business.base.management.factory;

import com.alibaba.fastjson.JSON;

import kd.fi.psa.common.base.management.bo.param.request.BatchUpdateTaskParam;
import kd.fi.psa.common.base.management.bo.param.request.QueryTaskParam;
import kd.fi.psa.common.base.management.bo.param.request.RegisterTaskParam;
import kd.fi.psa.common.base.management.bo.param.request.UpdateTaskParam;
import kd.fi.psa.common.base.management.enums.TaskOptTypeEnum;

/**
 * 按操作类型把请求 json 解析为对应的参数对象
 */
public class TaskParamFactory {

    public static Object get(TaskOptTypeEnum type, String requestJson) {
        switch (type) {
            case REGISTER:
                return JSON.parseObject(requestJson, RegisterTaskParam.class);
            case UPDATE:
                return JSON.parseObject(requestJson, UpdateTaskParam.class);
            case BATCH_UPDATE:
                return JSON.parseObject(requestJson, BatchUpdateTaskParam.class);
            // Any type not listed, query included, is parsed as a query request, and a null type
            // throws NullPointerException.
            default:
                return JSON.parseObject(requestJson, QueryTaskParam.class);
        }
    }
}
