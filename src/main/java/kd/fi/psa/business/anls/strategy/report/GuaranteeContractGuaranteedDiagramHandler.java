/*
 * Builds the guaranteed-party chart. It declares two columns, loads the guarantee contracts of the
 * requested organizations, sums their amounts per guaranteed organization, and appends one row per
 * organization scaled by the amount unit. Rows come in the order each organization is first met
 * among the loaded contracts.
 */
package kd.fi.psa.business.anls.strategy.report;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.qing.QingFieldType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 担保合同被担保情况：按被担保单位汇总担保金额
 */
public class GuaranteeContractGuaranteedDiagramHandler implements IDataStrategy {

    @Override
    public List<Object[]> getColumnItems() {
        List<Object[]> field = new ArrayList<>(4);
        // The key order here matches the value order of each row built in buildData: name first,
        // then amount.
        field.add(new Object[]{"guaranteedorg", ResManager.loadKDString("被担保单位", "", "fi-psa-business"), QingFieldType.String.toNumber(), false});
        field.add(new Object[]{"amount", ResManager.loadKDString("担保金额", "", "fi-psa-business"), QingFieldType.Number.toNumber(), false});
        return field;
    }

    @Override
    public List<Object[]> buildData(List<Object[]> data, Map<String, Object> paramMap) {
        Object org = paramMap.get("org");
        Collection<?> orgIds = org instanceof Collection ? (Collection<?>) org : Collections.singletonList(org);
        // amountunit must be present as a number or numeric text, and a zero unit makes the later
        // divide throw ArithmeticException.
        BigDecimal amountUnit = new BigDecimal(String.valueOf(paramMap.get("amountunit")));
        DynamicObject[] contracts = BusinessDataServiceHelper.load("psa_guaranteecontract", "guaranteedorg,amount",
                new QFilter[]{new QFilter("org", "in", orgIds)});
        // 被担保单位id -> {名称, 金额合计}，按首次出现顺序
        Map<Object, Object[]> sums = new LinkedHashMap<>();
        for (DynamicObject contract : contracts) {
            DynamicObject guaranteedOrg = contract.getDynamicObject("guaranteedorg");
            BigDecimal amount = contract.getBigDecimal("amount");
            Object[] sum = sums.computeIfAbsent(guaranteedOrg.getPkValue(),
                    k -> new Object[]{guaranteedOrg.getString("name"), BigDecimal.ZERO});
            // A null amount counts as zero, so a contract without an amount still makes its
            // organization appear with a total.
            sum[1] = ((BigDecimal) sum[1]).add(amount == null ? BigDecimal.ZERO : amount);
        }
        for (Object[] sum : sums.values()) {
            // Example: a total of 1234567.891 with unit 10000 becomes 123.46, rounded half up to
            // two places.
            data.add(new Object[]{sum[0], ((BigDecimal) sum[1]).divide(amountUnit, 2, RoundingMode.HALF_UP)});
        }
        return data;
    }
}
