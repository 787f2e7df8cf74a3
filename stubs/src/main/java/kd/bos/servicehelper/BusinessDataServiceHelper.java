/*
 * Stand-in for the host platform: loads whole records (copies) from the stand-in store. orderBy is
 * "field [ASC|DESC]"; one that names no field keeps store order; top limits the count.
 */
package kd.bos.servicehelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import standin.Store;

public class BusinessDataServiceHelper {

    /**
     * The fields argument is ignored here and every stored property comes back, whereas the
     * platform loads only the properties listed in it.
     */
    public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
        return find(entity, filters).toArray(new DynamicObject[0]);
    }

    public static DynamicObject[] load(String entity, String fields, QFilter[] filters, String orderBy, int top) {
        List<DynamicObject> records = find(entity, filters);
        String[] order = orderBy == null ? new String[0] : orderBy.trim().split("\\s+");
        String field = order.length == 0 ? "" : order[0];
        if (!field.isEmpty() && !"asc".equalsIgnoreCase(field) && !"desc".equalsIgnoreCase(field)) {
            Comparator<DynamicObject> comparator = Comparator.comparing(record -> sortKey(record.get(field)),
                    Comparator.nullsFirst(BusinessDataServiceHelper::compare));
            records.sort(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? comparator.reversed() : comparator);
        }
        if (top > 0 && records.size() > top) {
            records = records.subList(0, top);
        }
        return records.toArray(new DynamicObject[0]);
    }

    /**
     * Here too fields is ignored, while the platform's loadSingle reads only the listed
     * properties.
     */
    public static DynamicObject loadSingle(String entity, String fields, QFilter[] filters) {
        List<DynamicObject> records = find(entity, filters);
        return records.isEmpty() ? null : records.get(0);
    }

    public static DynamicObject loadSingle(String entity, QFilter[] filters) {
        return loadSingle(entity, "", filters);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entity) {
        return loadSingle(entity, "", new QFilter("id", "=", pk).toArray());
    }

    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(entity);
    }

    static List<DynamicObject> find(String entity, QFilter[] filters) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject record : Store.records(entity)) {
            boolean match = true;
            for (QFilter filter : filters == null ? new QFilter[0] : filters) {
                match &= filter == null || filter.test(record);
            }
            if (match) {
                found.add(record);
            }
        }
        return found;
    }

    private static Object sortKey(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    private static int compare(Object left, Object right) {
        try {
            return new BigDecimal(left.toString()).compareTo(new BigDecimal(right.toString()));
        } catch (NumberFormatException e) {
            return left.toString().compareTo(right.toString());
        }
    }
}
