/*
 * Stand-in for the host platform: queries flat rows keyed by the selected field names as written
 * (dotted names kept); a reference field gives its id.
 */
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject record : BusinessDataServiceHelper.find(entity, filters)) {
            DynamicObject row = new DynamicObject(entity);
            for (String field : fields.split(",")) {
                Object value = record.get(field.trim());
                row.put(field.trim(), value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
            rows.add(row);
        }
        return rows;
    }
}
