/*
 * Carries the task ids a query is to look up; the class adds no checks on the list.
 */
package kd.fi.psa.common.base.management.bo.param.request;

import java.util.List;

/**
 * 查询任务请求参数
 */
public class QueryTaskParam {

    private List<Long> taskIds;

    public List<Long> getTaskIds() {
        return taskIds;
    }

    public void setTaskIds(List<Long> taskIds) {
        this.taskIds = taskIds;
    }
}
