/*
 * Stand-in for the host platform: a data set iterating the rows of its inputs.
 */
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSet implements Iterable<Row> {

    private final Input[] inputs;

    DataSet(Input[] inputs) {
        this.inputs = inputs;
    }

    @Override
    public Iterator<Row> iterator() {
        List<Row> rows = new ArrayList<>();
        for (Input input : inputs) {
            for (Object[] values : input.getValues()) {
                rows.add(new Row(input.getRowMeta(), values));
            }
        }
        return rows.iterator();
    }

    /** 内存中的数据集没有要释放的资源 */
    public void close() {
    }
}
