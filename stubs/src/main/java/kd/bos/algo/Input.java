/*
 * Stand-in for the host platform: a source of data set rows.
 */
package kd.bos.algo;

import java.util.Collection;

public interface Input {

    RowMeta getRowMeta();

    Collection<Object[]> getValues();
}
