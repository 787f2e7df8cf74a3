/*
 * Stand-in for the host platform: saves copies of records into the stand-in store; a record
 * without an id gets a new one.
 */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Store;

public class SaveServiceHelper {

    public static Object[] save(DynamicObject[] records) {
        for (DynamicObject record : records) {
            Store.write(record);
        }
        return records;
    }
}
