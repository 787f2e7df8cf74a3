/*
 * Checks three helper rules on small hand-built inputs: how handleFilter sets a start date for a
 * period code, how handleColumnRowExchange pivots one column into several, and how
 * UpAndDownProcessConfig turns one cell into coloured text and an image name in diagramParamMap.
 */
package kd.fi.psa.business.helper.anls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.ThreeTuple;
import kd.fi.psa.StoreFixture;
import kd.fi.psa.common.data.TdaDesignData;
import kd.fi.psa.common.enums.DateRangeEnum;

class AnlsRulesTest {

    @Test
    void dateRangeStartsAtItsMonthQuarterOrYear() {
        // Each pair is a DateRangeEnum code and its expected start: the first day of the end
        // date's month, of its quarter and of its year.
        String[][] cases = {{"1", "2026-08-01"}, {"2", "2026-07-01"}, {"3", "2026-01-01"}};
        for (String[] c : cases) {
            Map<String, Object> paramMap = StoreFixture.params("{enddate: '2026-08-19 10:00:00'}");
            AnlsDataServiceHelper.handleFilter(paramMap, DateRangeEnum.getEnum(c[0]));
            assertEquals(c[1], paramMap.get("startdate"));
            // handleFilter also cuts the time part off enddate.
            assertEquals("2026-08-19", paramMap.get("enddate"));
        }
        // An unknown code, for which getEnum gives null, must leave the map exactly as it was,
        // even when enddate is not a date.
        Map<String, Object> untouched = StoreFixture.params("{enddate: 'x'}");
        AnlsDataServiceHelper.handleFilter(untouched, DateRangeEnum.getEnum("9"));
        assertEquals("{\"enddate\":\"x\"}", JSON.toJSONString(untouched));
    }

    @Test
    void pivotGroupsByTheOtherColumnsInMapOrder() {
        TdaDesignData model = new TdaDesignData();
        // Columns are org, the pivot column num and the value column val; the third element is a
        // type number.
        model.setDataindex(new ArrayList<>(Arrays.asList(new Object[]{"org", "org", 1, false},
                new Object[]{"num", "num", 1, false}, new Object[]{"val", "val", 3, false})));
        // Org a has rows for N1, N2 and N3; org b has only N2.
        model.setRows(new ArrayList<>(Arrays.asList(new Object[]{"a", "N1", 1}, new Object[]{"b", "N2", 2},
                new Object[]{"a", "N2", 3}, new Object[]{"a", "N3", 4})));
        // The LinkedHashMap order, N2 then N1, fixes the new column order; N3 is absent, so its
        // row is dropped.
        Map<String, String> numbers = new LinkedHashMap<>();
        numbers.put("N2", "second");
        numbers.put("N1", "first");
        // The tuple names the pivot column, the value column and a map from number to caption.
        TdaDesignData result = AnlsDataServiceHelper.handleColumnRowExchange(new ThreeTuple<>("num", "val", numbers), model);
        // Each map entry becomes a column keyed by its number, with its caption and the value
        // column's type 3; num and val disappear.
        assertEquals("[[\"org\",\"org\",1,false],[\"N2\",\"second\",3,false],[\"N1\",\"first\",3,false]]",
                JSON.toJSONString(result.getDataindex()));
        // Org a gets 3 under N2 and 1 under N1; b has no N1 row, hence null; a's N3 value 4 is
        // lost.
        assertEquals("[[\"a\",3,1],[\"b\",2,null]]", JSON.toJSONString(result.getRows()));
        // A null tuple hands back the same model instance.
        assertEquals(model, AnlsDataServiceHelper.handleColumnRowExchange(null, model));
    }

    @Test
    void upAndDownFollowTheSignAndChangeType() {
        // {值, 增幅类型, 取绝对值, 期望文字, 期望颜色, 期望图片}
        String[][] cases = {{"0.1234", "2", "0", "12.34%", "red", "up"}, {"-3.456", "1", "0", "-3.46", "green", "down"},
                {"-3.456", "1", "1", "3.46", "green", "down"}, {"0", "1", "0", "0.00", "grey", "flat"}};
        // Trace: type 2 shows 0.1234 as 12.34%, times 100 with two decimals; type 1 rounds -3.456
        // to -3.46; abs flag 1 drops only the sign, keeping green and down.
        for (String[] c : cases) {
            TdaDesignData data = table(c[0]);
            // customColFilterVal b picks the row whose first cell is b, and indexColFilterVal
            // names the column by its caption 指标.
            config(data).changeType(c[1]).absFlag(c[2]).customColFilterVal("b").buildProcess();
            assertEquals("{\"color\":\"" + c[4] + "\",\"text\":\"" + c[3] + "\"}", JSON.toJSONString(data.getDiagramParamMap().get("t")));
            assertEquals(c[5], data.getDiagramParamMap().get("i"));
        }
        // No row starts with zz, so buildProcess leaves diagramParamMap null.
        TdaDesignData noRow = table("1");
        config(noRow).customColFilterVal("zz").buildProcess();
        assertNull(noRow.getDiagramParamMap());
        // An empty filter falls back to the first data row, a with 5, which is above zero: red,
        // 5.00.
        TdaDesignData firstRow = table("1");
        config(firstRow).customColFilterVal("").buildProcess();
        assertEquals("{\"color\":\"red\",\"text\":\"5.00\"}", JSON.toJSONString(firstRow.getDiagramParamMap().get("t")));
    }

    /**
     * Row 0 repeats the captions, as CustomControlUtil produces; b's value is the string under
     * test.
     */
    private static TdaDesignData table(String value) {
        TdaDesignData data = new TdaDesignData();
        data.setDataindex(Arrays.asList(new Object[]{"org", "组织", 1, false}, new Object[]{"v", "指标", 3, false}));
        List<Object[]> rows = Arrays.asList(new Object[]{"组织", "指标"}, new Object[]{"a", 5}, new Object[]{"b", value});
        data.setRows(rows);
        return data;
    }

    /**
     * Short marker words show which branch ran: red/up above zero, green/down below, grey/flat at
     * zero.
     */
    private static UpAndDownProcessConfig config(TdaDesignData data) {
        return UpAndDownProcessConfig.create(data).indexColFilterVal("指标").textName("t").imgName("i")
                .textGtzColor("red").textLtzColor("green").textzColor("grey").upUrl("up").downUrl("down").zUrl("flat");
    }
}
