package kd.fi.psa.business.anls.strategy.report;

import java.util.List;
import java.util.Map;

/**
 * 通用报表数据策略
 */
public interface IDataStrategy {

    /** 列定义：{key, 标题, QingFieldType 编号, false} */
    List<Object[]> getColumnItems();

    /** 在已有标题行的 data 后追加数据行并返回 */
    List<Object[]> buildData(List<Object[]> data, Map<String, Object> paramMap);
}
