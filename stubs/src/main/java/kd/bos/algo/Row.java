/*
 * Stand-in for the host platform: one data set row, read by field name.
 */
package kd.bos.algo;

public class Row {

    private final RowMeta meta;
    private final Object[] values;

    Row(RowMeta meta, Object[] values) {
        this.meta = meta;
        this.values = values;
    }

    public Object get(String field) {
        return values[meta.indexOf(field)];
    }
}
