/*
 * Checks the radar chart service and the financial KPI table service against the sample store.
 * Each test reloads the sample, calls getDataServiceData with an org and an analysis period, and
 * compares the "rows" array of the result. The radar result is checked whole, as a header row plus
 * one row per indicator. The KPI table is checked row by row, mostly on its fifth column, which
 * holds the rating band text: for the sample, for one value in each band in both directions, and
 * for an org that gives no rows.
 */
package kd.fi.psa.mservice.anls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONArray;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.fi.psa.StoreFixture;

class IndicatorServiceTest {

    @BeforeEach
    void loadSample() {
        StoreFixture.load(StoreFixture.sample());
    }

    @Test
    void radarShowsRatioTypesAgainstOneAndOthersRaw() {
        JSONArray rows = new RadarServiceImpl().getDataServiceData(StoreFixture.params("{bos_org: 1, psa_analysisperiod: 401}"))
                .getJSONArray("rows");
        // 利润总额 150 / 120 = 1.25 对 1；资产负债率、净资产收益率取原值
        assertEquals("[[\"指标\",\"实际数\",\"目标数\"],[\"利润总额\",1.25,1],[\"资产负债率\",0.55,0.6],[\"净资产收益率\",0.12,0.1]]",
                rows.toJSONString());
    }

    @Test
    void kpiTableRatesAgainstTheNewestBandsNotAfterThePeriod() {
        JSONArray rows = new FinRegKpiTbServiceImpl().getDataServiceData(StoreFixture.params("{bos_org: 1, psa_analysisperiod: 401}"))
                .getJSONArray("rows");
        // 期间年度 2025：用 2025 年的标准值，不用 2024、2026 年的
        assertEquals("[\"资产负债率(%)\",\"55.00\",\"制造业\",\"大型企业\",\"平均（≤60.00）\"]", rows.getJSONArray(1).toJSONString());
        assertEquals("[\"净资产收益率(%)\",\"12.00\",\"制造业\",\"大型企业\",\"平均（≥10.00）\"]", rows.getJSONArray(2).toJSONString());
        // An indicator can still get a row even when its rating is "--", with 0.00 as its value.
        assertEquals("[\"研发经费投入强度(%)\",\"0.00\",\"制造业\",\"大型企业\",\"--\"]", rows.getJSONArray(3).toJSONString());
        // The table has five rows in all, but only rows 1 to 3 are inspected above.
        assertEquals(5, rows.size());
    }

    /**
     * Debt ratio is rated with "≤" bands, so lower is better, and ROE with "≥" bands, so higher is
     * better. Values are fractions shown as percentages. For example, debt 0.45 is 45%, which
     * falls within ≤50 and gives 良好. ROE 0.16 is 16%, which is at least 15 and also gives 良好. The
     * last case lies beyond every band in each direction (>80, <0).
     */
    @Test
    void kpiBandsRateBothDirections() {
        // {资产负债率, 净资产收益率, 期望评价（升序）, 期望评价（降序）}
        String[][] cases = {{"0.3", "0.25", "优秀（≤40.00）", "优秀（≥20.00）"}, {"0.45", "0.16", "良好（≤50.00）", "良好（≥15.00）"},
                {"0.65", "0.07", "较低（≤70.00）", "较低（≥5.00）"}, {"0.75", "0.01", "较差（≤80.00）", "较差（≥0.00）"},
                {"0.9", "-0.02", "差（>80.00）", "差（<0.00）"}};
        for (String[] c : cases) {
            // Each case rebuilds the store from the sample with psa_general_receipt set to just
            // these two receipts for org 1 and period 401, so only the two actual values change
            // between cases.
            StoreFixture.load(StoreFixture.with(StoreFixture.sample(), "psa_general_receipt",
                    "[{id: 1, org: 1, period: 401, type: 'debt', actual: {id: 602, name: '资产负债率'}, actualvalue: " + c[0] + "},"
                            + "{id: 2, org: 1, period: 401, type: 'roe', actual: {id: 603, name: '净资产收益率'}, actualvalue: " + c[1] + "}]"));
            JSONArray rows = new FinRegKpiTbServiceImpl().getDataServiceData(StoreFixture.params("{bos_org: 1, psa_analysisperiod: 401}"))
                    .getJSONArray("rows");
            // Column 4 of each indicator row is the rating text that is compared.
            assertEquals(c[2], rows.getJSONArray(1).getString(4));
            assertEquals(c[3], rows.getJSONArray(2).getString(4));
        }
    }

    @Test
    void kpiTableWithoutOrgMappingHasNoRows() {
        // 组织映射缺失时 buildData 返回空列表（标题行也不保留）
        assertEquals(0, new FinRegKpiTbServiceImpl().getDataServiceData(StoreFixture.params("{bos_org: 2, psa_analysisperiod: 401}"))
                .getJSONArray("rows").size());
    }
}
