/*
 * Feeds the sample Store data to the single-indicator service and the two timeliness-rate
 * services, checking rows, chart parameters and changes written into the parameter map. A fresh
 * load before each test stops one test's store changes from reaching the next.
 */
package kd.fi.psa.mservice.anls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.fi.psa.StoreFixture;

class AnlsDataServiceTest {

    @BeforeEach
    void loadSample() {
        StoreFixture.load(StoreFixture.sample());
    }

    @Test
    void singleIndicatorExpandsOrgsPivotsAndMarksTheChange() {
        Map<String, Object> paramMap = StoreFixture.params("{dataServiceId: 1001, bos_org: 1, enddate: '2026-06-30 00:00:00'}");
        JSONObject result = new IBAAnlsDataServiceImpl().getDataServiceData(paramMap);
        // 组织 1 及下级 2、3；年度范围去掉 2025 年的行；IDX09 不在映射中被舍去
        assertEquals("[[\"org\",\"营业收入\",\"净利润\"],[1,100,null],[2,70,-20],[3,50,null]]",
                result.getJSONArray("rows").toJSONString());
        // Column 2's key is the indicator number, while the caption row shows its name.
        assertEquals("IDX02", result.getJSONArray("dataindex").getJSONArray(2).getString(0));
        // Green text 20.00 with down.png fits a negative change shown without its sign, such as
        // org 2's -20.
        assertEquals("{\"color\":\"#00aa00\",\"text\":\"20.00\"}",
                result.getJSONObject("diagramParamMap").getJSONObject("profitText").toJSONString());
        assertEquals("down.png", result.getJSONObject("diagramParamMap").getString("profitImg"));
        // The service writes startdate back into the caller's map, set to the first day of the end
        // date's year.
        assertEquals("2026-01-01", paramMap.get("startdate"));
    }

    @Test
    void deliveryRateIsOneLessOverdueOverPlan() {
        // The result keeps four decimal places, so 0.92 shows as 0.9200.
        JSONObject result = new DelTimelinessRateServiceImpl().getDataServiceData(StoreFixture.params("{dataServiceId: 1002, bos_org: 1}"));
        // 1 - (30 + 10) / (200 + 300)
        assertEquals("[[\"支出合同交货及时率\"],[0.9200]]", result.getJSONArray("rows").toJSONString());
    }

    @Test
    void receivableRateUsesTheFixedReceivableDataService() {
        JSONObject result = new RecTimelinessRateServiceImpl().getDataServiceData(StoreFixture.params("{dataServiceId: 1003, bos_org: 1}"));
        // 1 - (150 + 100) / 1000：只计 应收金额 行
        assertEquals("[[\"收款及时率\"],[0.7500]]", result.getJSONArray("rows").toJSONString());
    }

    @Test
    void missingIdOrMappingGivesNull() {
        // A missing dataServiceId and an id with no mapping (9) both give null rather than an
        // empty object.
        assertNull(new IBAAnlsDataServiceImpl().getDataServiceData(StoreFixture.params("{bos_org: 1}")));
        assertNull(new IBAAnlsDataServiceImpl().getDataServiceData(StoreFixture.params("{dataServiceId: 9}")));
        assertNull(new DelTimelinessRateServiceImpl().getDataServiceData(StoreFixture.params("{bos_org: 1}")));
        assertNull(new RecTimelinessRateServiceImpl().getDataServiceData(StoreFixture.params("{dataServiceId: 9}")));
    }
}
