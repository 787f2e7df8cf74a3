/*
 * Stand-in for the host platform's database: an in-memory store, entity name -> records, loaded
 * from and written back to the data file together with its context, appParams, views and riskApi.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class Store {

    private static final Map<String, List<DynamicObject>> ENTITIES = new LinkedHashMap<>();

    private static JSONObject file = new JSONObject();

    /** 以数据文件内容替换整个存储 */
    public static synchronized void load(JSONObject data) {
        file = data;
        ENTITIES.clear();
        JSONObject entities = data.getJSONObject("entities");
        if (entities != null) {
            for (String entity : entities.keySet()) {
                List<DynamicObject> records = new ArrayList<>();
                for (Object record : entities.getJSONArray(entity)) {
                    records.add(toDynamicObject(entity, (JSONObject) record));
                }
                ENTITIES.put(entity, records);
            }
        }
    }

    public static void load(Path path) throws IOException {
        load(JSON.parseObject(new String(Files.readAllBytes(path), StandardCharsets.UTF_8), Feature.OrderedField));
    }

    public static synchronized void save(Path path) throws IOException {
        file.put("entities", ENTITIES);
        String text = JSON.toJSONString(file, SerializerFeature.PrettyFormat, SerializerFeature.WriteDateUseDateFormat,
                SerializerFeature.DisableCircularReferenceDetect);
        Files.write(path, text.getBytes(StandardCharsets.UTF_8));
    }

    /** 数据文件的一节：context、appParams、views、riskApi */
    public static JSONObject section(String name) {
        JSONObject section = file.getJSONObject(name);
        return section == null ? new JSONObject() : section;
    }

    /** JSON 对象转记录：嵌套对象为引用，对象数组（及空数组）为分录，id 总是 Long */
    public static DynamicObject toDynamicObject(String entity, JSONObject json) {
        DynamicObject record = new DynamicObject(entity);
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof JSONObject) {
                value = toDynamicObject(entry.getKey(), (JSONObject) value);
            } else if (value instanceof JSONArray && (((JSONArray) value).isEmpty()
                    || ((JSONArray) value).get(0) instanceof JSONObject)) {
                DynamicObjectCollection rows = new DynamicObjectCollection();
                for (Object row : (JSONArray) value) {
                    rows.add(toDynamicObject(entry.getKey(), (JSONObject) row));
                }
                value = rows;
            } else if ("id".equals(entry.getKey()) && value != null) {
                value = Long.valueOf(value.toString());
            }
            record.put(entry.getKey(), value);
        }
        return record;
    }

    public static synchronized List<DynamicObject> records(String entity) {
        List<DynamicObject> copies = new ArrayList<>();
        for (DynamicObject record : ENTITIES.getOrDefault(entity, new ArrayList<>())) {
            copies.add(record.copy());
        }
        return copies;
    }

    /** 按 id 写回副本，无 id 的记录取该实体最大 id 加一 */
    public static synchronized void write(DynamicObject record) {
        List<DynamicObject> records = ENTITIES.computeIfAbsent(record.getDataEntityType().getName(), k -> new ArrayList<>());
        if (record.getPkValue() == null) {
            long maxId = 0;
            for (DynamicObject existing : records) {
                maxId = Math.max(maxId, existing.getLong("id"));
            }
            record.set("id", maxId + 1);
        }
        Long id = record.getLong("id");
        record.set("id", id);
        for (int i = 0; i < records.size(); i++) {
            if (id.equals(records.get(i).getPkValue())) {
                records.set(i, record.copy());
                return;
            }
        }
        records.add(record.copy());
    }
}
