/*
 * Stand-in for the host platform: a query condition, property cp value, and-ed with others.
 * A reference field compares by its id; two values that both read as numbers compare as numbers,
 * others as text.
 */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final List<Object[]> conditions = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        conditions.add(new Object[]{property, cp.trim().toLowerCase(), value});
    }

    private QFilter() {
    }

    public QFilter and(QFilter filter) {
        conditions.addAll(filter.conditions);
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter copy() {
        QFilter copy = new QFilter();
        copy.conditions.addAll(conditions);
        return copy;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** 记录是否满足全部条件 */
    public boolean test(DynamicObject record) {
        for (Object[] condition : conditions) {
            if (!test(record.get(condition[0]), (String) condition[1], condition[2])) {
                return false;
            }
        }
        return true;
    }

    private static boolean test(Object actual, String cp, Object expected) {
        if ("in".equals(cp)) {
            Collection<?> values = expected instanceof Collection ? (Collection<?>) expected
                    : expected instanceof Object[] ? java.util.Arrays.asList((Object[]) expected)
                    : Collections.singletonList(expected);
            for (Object value : values) {
                if (compare(actual, value) == 0) {
                    return true;
                }
            }
            return false;
        }
        Integer result = compare(actual, expected);
        switch (cp) {
            case "=":
                return result != null && result == 0;
            case "!=":
            case "<>":
                return result == null || result != 0;
            case ">":
                return result != null && result > 0;
            case ">=":
                return result != null && result >= 0;
            case "<":
                return result != null && result < 0;
            case "<=":
                return result != null && result <= 0;
            default:
                throw new IllegalArgumentException("unknown compare " + cp);
        }
    }

    /** null 表示无法比较（一方为空） */
    private static Integer compare(Object actual, Object expected) {
        if (actual instanceof DynamicObject) {
            actual = ((DynamicObject) actual).getPkValue();
        }
        if (actual == null || expected == null) {
            return actual == expected ? 0 : null;
        }
        BigDecimal left = number(actual);
        BigDecimal right = number(expected);
        if (left != null && right != null) {
            return left.compareTo(right);
        }
        return actual.toString().compareTo(expected.toString());
    }

    private static BigDecimal number(Object value) {
        try {
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (Object[] condition : conditions) {
            text.append(text.length() == 0 ? "" : " AND ").append(condition[0]).append(' ')
                    .append(condition[1]).append(' ').append(condition[2]);
        }
        return text.toString();
    }
}
