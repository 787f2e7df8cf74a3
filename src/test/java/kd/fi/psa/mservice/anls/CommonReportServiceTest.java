/*
 * Checks the guarantee report and its ranked variant against sample contracts: per-org amount sums
 * scaled by amountunit, a leading rank column, defaults written back into the parameter map, a row
 * cap that empties rows and sets a message, and null for unusable mappings.
 */
package kd.fi.psa.mservice.anls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.fi.psa.StoreFixture;

class CommonReportServiceTest {

    @Test
    void reportSumsAmountsPerGuaranteedOrg() {
        StoreFixture.load(StoreFixture.sample());
        // amountunit 10000 divides the sums; for example, Sub A's 80000 becomes 8.00.
        JSONObject result = new CommonReportServiceImpl().getDataServiceData(StoreFixture.params("{dataServiceId: 1004, org: [1], amountunit: '10000'}"));
        // Not sorted: Sub B's 12.00 sits between 8.00 and 6.00.
        assertEquals("[[\"被担保单位\",\"担保金额\"],[\"Sub A\",8.00],[\"Sub B\",12.00],[\"Other\",6.00]]",
                result.getJSONArray("rows").toJSONString());
    }

    @Test
    void sortReportRanksByAmountWithTheSortColumnFirst() {
        StoreFixture.load(StoreFixture.sample());
        JSONObject result = new CommonSortReportServiceImpl().getDataServiceData(StoreFixture.params("{dataServiceId: 1004, org: [1], amountunit: '10000'}"));
        assertEquals("sort", result.getJSONArray("dataindex").getJSONArray(0).getString(0));
        // Ranked by amount, highest first, with ranks starting at 1 in the extra column.
        assertEquals("[[\"sort\",\"被担保单位\",\"担保金额\"],[1,\"Sub B\",12.00],[2,\"Sub A\",8.00],[3,\"Other\",6.00]]",
                result.getJSONArray("rows").toJSONString());
    }

    @Test
    void missingOrgEnddateAndAmountunitTakeDefaults() {
        StoreFixture.load(StoreFixture.sample());
        // Only dataServiceId is given; the service fills org and enddate into this same map.
        Map<String, Object> paramMap = StoreFixture.params("{dataServiceId: 1004}");
        JSONObject result = new CommonReportServiceImpl().getDataServiceData(paramMap);
        // 默认组织取上下文组织 1，金额单位 1
        assertEquals("[\"Sub A\",80000.00]", result.getJSONArray("rows").getJSONArray(1).toJSONString());
        assertEquals("[1]", JSON.toJSONString(paramMap.get("org")));
        assertTrue(paramMap.containsKey("enddate"));
    }

    @Test
    void tooManyRowsGiveTheMessageAndNoRows() {
        // 500 contracts hit the plain report's cap; the sorted report refuses 100 but accepts 99,
        // so its cap is reached at exactly 100.
        assertOverLimit(new CommonReportServiceImpl().getDataServiceData(manyContracts(500)), "500");
        assertOverLimit(new CommonSortReportServiceImpl().getDataServiceData(manyContracts(100)), "100");
        // 99 data rows plus the caption row make 100.
        assertEquals(100, new CommonSortReportServiceImpl().getDataServiceData(manyContracts(99)).getJSONArray("rows").size());
    }

    @Test
    void mappingWithoutTypeOrIdGivesNull() {
        StoreFixture.load(StoreFixture.sample());
        // Mapping 1001 lacks what the reports need, so both give null; a call without
        // dataServiceId is null too.
        assertNull(new CommonReportServiceImpl().getDataServiceData(StoreFixture.params("{dataServiceId: 1001}")));
        assertNull(new CommonSortReportServiceImpl().getDataServiceData(StoreFixture.params("{dataServiceId: 1001}")));
        assertNull(new CommonReportServiceImpl().getDataServiceData(StoreFixture.params("{org: [1]}")));
    }

    /**
     * Replaces every guarantee contract with count rows under org 1, contract i having amount i
     * and its own guaranteed org, then reloads Store.
     */
    private static Map<String, Object> manyContracts(int count) {
        JSONArray contracts = new JSONArray();
        for (int i = 1; i <= count; i++) {
            contracts.add(new JSONObject().fluentPut("id", 5000 + i).fluentPut("org", 1).fluentPut("amount", i)
                    .fluentPut("guaranteedorg", new JSONObject().fluentPut("id", 6000 + i).fluentPut("name", "org" + i)));
        }
        StoreFixture.load(StoreFixture.with(StoreFixture.sample(), "psa_guaranteecontract", contracts.toJSONString()));
        return StoreFixture.params("{dataServiceId: 1004, org: [1]}");
    }

    /**
     * Over the cap, rows is empty and the message names the indicator and the limit.
     */
    private static void assertOverLimit(JSONObject result, String limit) {
        assertEquals(0, result.getJSONArray("rows").size());
        assertTrue(result.getJSONObject("diagramParamMap").getString("message").contains("担保合同被担保情况"));
        assertTrue(result.getJSONObject("diagramParamMap").getString("message").contains(limit));
    }
}
