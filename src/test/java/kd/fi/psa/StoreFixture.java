/*
 * Builds test data in a fixed order: sample parses the JSON file, with optionally swaps one
 * entity's records in that same object, and load pushes the result into Store; params turns JSON
 * text into a mutable parameter map.
 */
package kd.fi.psa;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import standin.Store;

/**
 * 测试数据：以 stubs/sample-data.json 为底，按需替换实体记录后装入替身存储
 */
public final class StoreFixture {

    private StoreFixture() {
    }

    public static JSONObject sample() {
        try {
            // Reads the file relative to the working directory; OrderedField keeps keys in file
            // order.
            return JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/sample-data.json")),
                    StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            // Turns a missing or unreadable file into an unchecked failure, so tests need no
            // throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** 替换一个实体的全部记录（JSON 数组文本） */
    public static JSONObject with(JSONObject data, String entity, String records) {
        // Changes and returns the same object; throws NullPointerException if the data has no
        // entities object.
        data.getJSONObject("entities").put(entity, JSON.parseArray(records));
        return data;
    }

    public static void load(JSONObject data) {
        Store.load(data);
    }

    public static Map<String, Object> params(String json) {
        // Copies into a new HashMap, which the services then fill with keys such as startdate;
        // fastjson's lenient parser accepts the unquoted keys and single quotes used in the tests.
        return new HashMap<>(JSON.parseObject(json));
    }
}
