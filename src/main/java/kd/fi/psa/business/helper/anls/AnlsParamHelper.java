/*
 * Expands an organization id into the id list for the chosen organization range. When all
 * subordinates are requested, it walks the organization tree level by level.
 */
package kd.fi.psa.business.helper.anls;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 分析参数处理
 */
public class AnlsParamHelper {

    /** 组织范围：本组织及所有下级 */
    private static final String ORG_RANGE_ALL_SUBORDINATE = "2";

    public static List<Long> getOrgIds(long orgId, String orgrange) {
        List<Long> orgIds = new ArrayList<>();
        orgIds.add(orgId);
        // Any other range code, null included, returns only the given organization.
        if (ORG_RANGE_ALL_SUBORDINATE.equals(orgrange)) {
            return getAllSubordinateOrgs(orgIds);
        }
        return orgIds;
    }

    /**
     * 给定组织及其全部下级组织（沿 bos_org.parent 逐级查找），每个只出现一次
     */
    public static List<Long> getAllSubordinateOrgs(List<Long> orgIds) {
        Set<Long> result = new LinkedHashSet<>(orgIds);
        List<Long> parents = new ArrayList<>(orgIds);
        // Runs one query per tree level. The set keeps first-seen order, and only newly added ids
        // become the next level, so a cycle in parent links still ends. Example: [1] with children
        // 2 and 3 and grandchild 4 gives [1,2,3,4].
        while (!parents.isEmpty()) {
            List<Long> children = new ArrayList<>();
            for (DynamicObject org : QueryServiceHelper.query("bos_org", "id", new QFilter[]{new QFilter("parent", "in", parents)})) {
                Long childId = org.getLong("id");
                if (result.add(childId)) {
                    children.add(childId);
                }
            }
            parents = children;
        }
        return new ArrayList<>(result);
    }
}
