/*
 * Stand-in for the host platform: the field names and types of a data set row.
 */
package kd.bos.algo;

import java.util.Arrays;

public class RowMeta {

    private final String[] fieldNames;

    RowMeta(String[] fieldNames, DataType[] dataTypes) {
        this.fieldNames = fieldNames;
    }

    int indexOf(String field) {
        int index = Arrays.asList(fieldNames).indexOf(field);
        if (index < 0) {
            throw new IllegalArgumentException("no field " + field);
        }
        return index;
    }
}
