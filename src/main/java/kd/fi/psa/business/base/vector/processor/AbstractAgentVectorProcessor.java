/*
 * Serves vectorization callbacks for one entity chosen by the subclass. Both callbacks parse a
 * JSON text and resolve its ids array to records through a cached load; one lists the records and
 * the other stamps a vector state on them. Ids with no record are skipped, so results can be
 * shorter than the request.
 */
package kd.fi.psa.business.base.vector.processor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 向量化回调处理基类：按 ids 查询记录，或更新记录的向量化状态
 */
public abstract class AbstractAgentVectorProcessor {

    /**
     * Entity name given by the subclass constructor and used for every record load.
     */
    private final String entityName;

    protected AbstractAgentVectorProcessor(String entityName) {
        this.entityName = entityName;
    }

    /**
     * 参数 {"ids": [...]}，返回存在记录的 {id, number, name} 数组文本，顺序同 ids
     */
    public String searchCallback(String params) {
        JSONArray result = new JSONArray();
        for (DynamicObject record : load(params)) {
            // The ordered JSON object keeps keys in insertion order, so each item is written as
            // id, number, name.
            JSONObject item = new JSONObject(true);
            item.put("id", record.getPkValue());
            item.put("number", record.getString("number"));
            item.put("name", record.getString("name"));
            result.add(item);
        }
        return result.toJSONString();
    }

    /**
     * 参数 {"ids": [...], "state": "..."}，设置记录的 vectorstate 并保存
     */
    public void dataStateCallback(String params) {
        String state = JSON.parseObject(params).getString("state");
        List<DynamicObject> records = load(params);
        for (DynamicObject record : records) {
            record.set("vectorstate", state);
        }
        // When ids are absent or none resolve, the save receives an empty array, and a missing
        // state sets vectorstate to null.
        SaveServiceHelper.save(records.toArray(new DynamicObject[0]));
    }

    private List<DynamicObject> load(String params) {
        List<DynamicObject> records = new ArrayList<>();
        JSONArray ids = JSON.parseObject(params).getJSONArray("ids");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            DynamicObject record = BusinessDataServiceHelper.loadSingleFromCache(ids.getLong(i), entityName);
            if (record != null) {
                records.add(record);
            }
        }
        return records;
    }
}
