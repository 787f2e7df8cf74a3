/*
 * Exercises GeneralReceiptServiceImpl.syncData, which writes psa_general_receipt records keyed by
 * org, period and indicator. The sync is run twice to show that a second run updates the existing
 * records rather than adding copies. Single records are then read back through a helper that fails
 * unless exactly one record matches.
 */
package kd.fi.psa.mservice.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.psa.StoreFixture;
import standin.Store;

class GeneralReceiptServiceTest {

    @BeforeEach
    void loadSample() {
        StoreFixture.load(StoreFixture.sample());
    }

    @Test
    void syncDataMaterialisesEachOrgPeriodAndIndicatorOnce() {
        // The record count shows that the second run adds nothing. Two orgs times two periods
        // times two indicators gives 8 combinations, and 2 of them already exist among the
        // sample's 3 records, so 3 + 8 − 2 = 9.
        for (int run = 0; run < 2; run++) {
            new GeneralReceiptServiceImpl().syncData(1L, 801L, "[401,402]", "[1,2]");
        }
        // 样例已有组织 1 期间 401 的三条；两组织 × 两期间 × 两指标，其中两条为更新
        assertEquals(9, Store.records("psa_general_receipt").size());
        assertEquals("150", value(1, 401, 601).getString("actual_val"));
        DynamicObject debt = value(2, 401, 602);
        assertEquals("0.62", debt.getString("actualvalue"));
        // Org 2 has no sample record, so this record was newly written, and it stores 0 rather
        // than null as its target_val.
        assertEquals("0", debt.getString("target_val"));
        assertEquals("debt", debt.getString("type"));
        assertEquals("资产负债率", debt.getString("actual.name"));
        // With no source value for org 2 in period 402, actual_val reads "0", not null.
        assertEquals("0", value(2, 402, 601).getString("actual_val"));
        assertEquals("0.1", value(1, 401, 603).getString("target_val"));
    }

    @Test
    void syncDataWithAnEmptyArgumentWritesNothing() {
        // An empty period text in place of a JSON array.
        new GeneralReceiptServiceImpl().syncData(1L, 801L, "", "[1]");
        // null in place of 801.
        new GeneralReceiptServiceImpl().syncData(1L, null, "[401]", "[1]");
        // 999 in place of 801, with only org 2 listed.
        new GeneralReceiptServiceImpl().syncData(1L, 999L, "[401]", "[2]");
        // The count is still the sample's three records, so none of the three calls added a
        // record.
        assertEquals(3, Store.records("psa_general_receipt").size());
    }

    /**
     * Filters on org, period and target together. Asserting a single match makes a duplicate left
     * by the repeated sync fail the test.
     */
    private static DynamicObject value(long org, long period, long index) {
        List<DynamicObject> found = Arrays.asList(BusinessDataServiceHelper.load("psa_general_receipt", "",
                new QFilter("org", "=", org).and("period", "=", period).and("target", "=", index).toArray()));
        assertEquals(1, found.size());
        return found.get(0);
    }
}
