/*
 * Stand-in for the host platform: the field types of a chart table column.
 */
package kd.bos.entity.qing;

public enum QingFieldType {

    String(1), Int(2), Number(3);

    private final int number;

    QingFieldType(int number) {
        this.number = number;
    }

    public int toNumber() {
        return number;
    }
}
