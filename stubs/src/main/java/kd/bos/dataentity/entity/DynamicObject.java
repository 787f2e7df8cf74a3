/*
 * Stand-in for the host platform: a record is a map of field -> value belonging to one entity.
 * A dotted name (industry.name) follows nested references.
 */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    private final String entityName;

    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObjectType getDataEntityType() {
        return new DynamicObjectType(entityName);
    }

    public Object getPkValue() {
        return super.get("id");
    }

    public void set(String name, Object value) {
        put(name, value);
    }

    /** 读取字段值，带点的名称沿引用逐级读取；引用的 id 也可直接作为值存放 */
    @Override
    public Object get(Object name) {
        String key = String.valueOf(name);
        if (containsKey(key) || key.indexOf('.') < 0) {
            return super.get(key);
        }
        int dot = key.indexOf('.');
        Object ref = super.get(key.substring(0, dot));
        return ref instanceof DynamicObject ? ((DynamicObject) ref).get(key.substring(dot + 1)) : null;
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value == null || "".equals(value)) {
            return 0L;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        if (value == null || value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        return new BigDecimal(value.toString());
    }

    /** 日期文本按本机时区的零点读取，与平台保存表单日期的方式相同 */
    public Date getDate(String name) {
        Object value = get(name);
        if (value == null || value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        String text = value.toString();
        SimpleDateFormat format = new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
        try {
            return format.parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date in " + name + ": " + text, e);
        }
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    /** 深拷贝：引用与分录一并复制 */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(entityName);
        for (Map.Entry<String, Object> entry : entrySet()) {
            copy.put(entry.getKey(), copyValue(entry.getValue()));
        }
        return copy;
    }

    private static Object copyValue(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).copy();
        }
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            for (DynamicObject row : (DynamicObjectCollection) value) {
                rows.add(row.copy());
            }
            return rows;
        }
        return value;
    }
}
