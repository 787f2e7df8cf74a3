/*
 * Tests the dimension and index vector callback services. Each search takes a JSON list of ids and
 * returns the id, number and name of the matching records as JSON text. Each state call writes
 * vectorstate on the listed records. The dimension service works on psa_dimension and the index
 * service on psa_fasindex.
 */
package kd.fi.psa.mservice.vector;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.psa.StoreFixture;

class VectorCallbackServiceTest {

    @BeforeEach
    void loadSample() {
        StoreFixture.load(StoreFixture.sample());
    }

    @Test
    void dimensionCallbacksSearchAndSaveTheState() {
        DimensionVectorCallbackServiceImpl service = new DimensionVectorCallbackServiceImpl();
        // The result keeps request order (902 before 901) and leaves out the unknown id 999.
        assertEquals("[{\"id\":902,\"number\":\"DIM_PERIOD\",\"name\":\"期间\"},{\"id\":901,\"number\":\"DIM_ORG\",\"name\":\"组织\"}]",
                service.searchCallbackData("{\"ids\": [902, 999, 901]}"));
        // Only the listed id changes; 902 keeps its sample state "0".
        service.dataState("{\"ids\": [901], \"state\": \"1\"}");
        assertEquals("1", BusinessDataServiceHelper.loadSingleFromCache(901L, "psa_dimension").getString("vectorstate"));
        assertEquals("0", BusinessDataServiceHelper.loadSingleFromCache(902L, "psa_dimension").getString("vectorstate"));
    }

    @Test
    void indexCallbacksSearchAndSaveTheState() {
        IndexVectorCallbackServiceImpl service = new IndexVectorCallbackServiceImpl();
        // 901 is a dimension id, and the index search returns nothing for it.
        assertEquals("[{\"id\":602,\"number\":\"IDX_DEBT\",\"name\":\"资产负债率\"}]", service.searchIndexCallbackData("{\"ids\": [602, 901]}"));
        // Both ids get state "2"; only 603 is read back.
        service.indexDataState("{\"ids\": [602, 603], \"state\": \"2\"}");
        assertEquals("2", BusinessDataServiceHelper.loadSingleFromCache(603L, "psa_fasindex").getString("vectorstate"));
    }
}
