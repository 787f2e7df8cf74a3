/*
 * Stand-in for the host platform: the data set engine, named after its caller.
 */
package kd.bos.algo;

public class Algo {

    public static Algo create(String name) {
        return new Algo();
    }

    public DataSet createDataSet(Input[] inputs) {
        return new DataSet(inputs);
    }
}
