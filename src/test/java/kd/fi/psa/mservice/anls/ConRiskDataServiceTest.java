/*
 * Tests the contract risk counts against a local HTTP server that serves sample contracts. Before
 * each test, Store is loaded with app parameters that point the three risk URLs at that server,
 * and the page filters come from views keyed by mainpageid. Which id is passed decides which of
 * the three counts in row 1 gets filled.
 */
package kd.fi.psa.mservice.anls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.fi.psa.StoreFixture;
import standin.RiskApi;

class ConRiskDataServiceTest {

    /**
     * These ids select a count position: this one the first, PCRC the second, PCR the third.
     */
    private static final String LRC = "2360920092373668864";
    private static final String PCRC = "2361138168373540864";
    private static final String PCR = "2361138760416327680";

    private static RiskApi riskApi;

    @BeforeAll
    static void startRiskApi() throws Exception {
        // Started once for the class with port 0; the real port is read through getPort when the
        // URLs are built.
        riskApi = new RiskApi(0, StoreFixture.sample().getJSONObject("riskApi").getJSONArray("contracts"));
    }

    @AfterAll
    static void stopRiskApi() {
        riskApi.stop();
    }

    @BeforeEach
    void loadSample() {
        JSONObject data = StoreFixture.sample();
        String base = "http://127.0.0.1:" + riskApi.getPort();
        // Points lrcurl, pcrcurl and pcrurl at the matching paths on the local server.
        data.put("appParams", new JSONObject().fluentPut("lrcurl", base + "/lrc").fluentPut("pcrcurl", base + "/pcrc")
                .fluentPut("pcrurl", base + "/pcr"));
        // The nodate view has an org but no start or end date, which gives the null case.
        data.getJSONObject("views").put("nodate", JSONObject.parseObject("{entity: 'psa_payconriskanalysis', data: {bos_org: {id: 1}}}"));
        StoreFixture.load(data);
    }

    @Test
    void countsOnlyContractsOfThePageDirectionForTheOrgAndItsSubordinates() throws Exception {
        // 付款页：501（组织 1）、504（组织 3，下级的下级）、505；502 为收款合同，503 组织不在范围，506 期间之外
        assertEquals("[1,0,0]", counts("page1", LRC));
        assertEquals("[0,1,0]", counts("page1", PCRC));
        assertEquals("[0,0,1]", counts("page1", PCR));
        // On page2, the other direction, only the first count finds a contract.
        assertEquals("[1,0,0]", counts("page2", LRC));
        assertEquals("[0,0,0]", counts("page2", PCRC));
        assertEquals("[0,0,0]", counts("page2", PCR));
        // Row 0 holds the captions, starting with the first count's name.
        assertEquals("法务风险合同数量", new ConRiskDataServiceImpl().getDataServiceData(params("page1", LRC))
                .getJSONArray("rows").getJSONArray(0).getString(0));
    }

    @Test
    void formDatesAreSentAsTheLocalDayInAZoneAheadOfUtc() throws Exception {
        // The default zone is JVM-wide and shared by other tests, so it is saved here and restored
        // in finally.
        TimeZone zone = TimeZone.getDefault();
        // A zone ahead of UTC moves local midnight to the previous UTC day; the expected count
        // shows that the period's own day is sent.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // 期间只含 2026-03-01，合同 501 当天生效
            JSONObject data = StoreFixture.sample();
            // Only lrcurl is set, since this test checks only the first count.
            data.put("appParams", new JSONObject().fluentPut("lrcurl", "http://127.0.0.1:" + riskApi.getPort() + "/lrc"));
            data.getJSONObject("views").put("oneday", JSONObject.parseObject(
                    "{entity: 'psa_payconriskanalysis', data: {bos_org: {id: 1}, startdate: '2026-03-01', enddate: '2026-03-01'}}"));
            StoreFixture.load(data);
            assertEquals("[1,0,0]", counts("oneday", LRC));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    void missingPageOrDateGivesNullAndAnUnknownServiceCountsNothing() throws Exception {
        // Null when mainpageid is missing, when the page gives no usable view, or when the view
        // lacks dates; an id matching none of the constants counts zeros instead.
        assertNull(new ConRiskDataServiceImpl().getDataServiceData(StoreFixture.params("{dataServiceId: " + LRC + "}")));
        assertNull(new ConRiskDataServiceImpl().getDataServiceData(params("nopage", LRC)));
        assertNull(new ConRiskDataServiceImpl().getDataServiceData(params("nodate", LRC)));
        assertEquals("[0,0,0]", counts("page1", "1"));
    }

    private static String counts(String page, String dataServiceId) throws Exception {
        // Row 1 holds the three counts; row 0 holds their captions.
        return new ConRiskDataServiceImpl().getDataServiceData(params(page, dataServiceId)).getJSONArray("rows").getJSONArray(1).toJSONString();
    }

    private static Map<String, Object> params(String page, String dataServiceId) {
        // dataServiceId is spliced in unquoted, so it parses as a number; the long ids still fit
        // in a long.
        return StoreFixture.params("{mainpageid: '" + page + "', dataServiceId: " + dataServiceId + "}");
    }
}
