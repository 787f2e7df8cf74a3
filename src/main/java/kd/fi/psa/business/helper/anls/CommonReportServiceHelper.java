/*
 * Reads report parameters: it turns a loosely typed map value into an id, and supplies the request
 * context's organization as a default.
 */
package kd.fi.psa.business.helper.anls;

import java.util.Collection;
import java.util.Map;

import kd.bos.context.RequestContext;

/**
 * 报表参数处理
 */
public class CommonReportServiceHelper {

    /**
     * 取参数中的 id：缺失或为空为 0；数值取其值；数字文本解析；集合取第一个元素（空集合为 0）
     */
    public static long getParamId(String key, Map<String, Object> paramMap) {
        return toId(paramMap.get(key));
    }

    private static long toId(Object value) {
        if (value instanceof Collection) {
            Collection<?> values = (Collection<?>) value;
            return values.isEmpty() ? 0L : toId(values.iterator().next());
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // Only an optional minus sign followed by digits parses, so text "4.5" yields 0 while a
        // Number 4.5 truncates to 4. Digit text beyond the long range throws
        // NumberFormatException.
        if (value != null && value.toString().trim().matches("-?\\d+")) {
            return Long.parseLong(value.toString().trim());
        }
        return 0L;
    }

    /**
     * 默认组织：当前请求上下文的组织
     */
    public static long getDefaultOrgId() {
        return RequestContext.get().getOrgId();
    }
}
