/*
 * Runs the board menu service on Store data and calls the licence upgrade plugin directly,
 * checking JSON text or result flags.
 */
package kd.fi.psa.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

import kd.bos.service.upgrade.UpgradeResult;
import kd.fi.psa.StoreFixture;
import kd.fi.psa.mservice.anls.BoardMenuDataServiceImpl;
import kd.fi.psa.mservice.upgrade.PsaGrayLicenseUpgradePlugin;

class BoardMenuAndUpgradeTest {

    @Test
    void boardMenuListsEnabledNamesOnly() {
        StoreFixture.load(StoreFixture.sample());
        JSONObject result = new BoardMenuDataServiceImpl().getDataServiceData(new HashMap<>());
        // Row 0 is the caption item, followed by one row per enabled menu name.
        assertEquals("[[\"item\"],[\"经营看板\"],[\"财务看板\"]]", result.getJSONArray("rows").toJSONString());
    }

    @Test
    void boardMenuWithoutEnabledMenuIsEmpty() {
        // The only menu has enable '0', so none is enabled and the result is an empty object, not
        // a caption-only table.
        StoreFixture.load(StoreFixture.with(StoreFixture.sample(), "psa_boardmenuset", "[{id: 1, name: 'x', enable: '0'}]"));
        assertTrue(new BoardMenuDataServiceImpl().getDataServiceData(new HashMap<>()).isEmpty());
    }

    @Test
    void upgradeReportsTheLicenceRefusal() {
        // The test expects failure, with error text naming the licence parse step and the config
        // path.
        UpgradeResult result = new PsaGrayLicenseUpgradePlugin().afterExecuteSqlWithResult("1.0", "1", "psa", "a.sql");
        assertFalse(result.isSuccess());
        assertTrue(result.getErrorInfo().contains("parseLicenseGrayControlFile"));
        assertTrue(result.getErrorInfo().contains("/grayConfig/licenseGrayControl_constellation_yq.config"));
    }
}
