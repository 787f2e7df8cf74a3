/*
 * Creates a new processor for each operation type. Register, update and batch update have their
 * own processor, and every other type falls to the query processor.
 */
package kd.fi.psa.business.base.management.factory;

import kd.fi.psa.business.base.management.exec.processor.manage.AbstractTaskManagementProcessor;
import kd.fi.psa.business.base.management.exec.processor.manage.BatchUpdateTaskManagementProcessor;
import kd.fi.psa.business.base.management.exec.processor.manage.QueryTaskManagementProcessor;
import kd.fi.psa.business.base.management.exec.processor.manage.RegisterTaskManagementProcessor;
import kd.fi.psa.business.base.management.exec.processor.manage.UpdateTaskManagementProcessor;
import kd.fi.psa.common.base.management.enums.TaskOptTypeEnum;

/**
 * 按操作类型创建任务处理器
 */
public class TaskManagementProcessorFactory {

    public static AbstractTaskManagementProcessor<?> get(TaskOptTypeEnum type) {
        // A null type makes the enum switch throw NullPointerException. The branches mirror
        // TaskParamFactory, so one type yields a processor and a parameter class that fit each
        // other.
        switch (type) {
            case REGISTER:
                return new RegisterTaskManagementProcessor();
            case UPDATE:
                return new UpdateTaskManagementProcessor();
            case BATCH_UPDATE:
                return new BatchUpdateTaskManagementProcessor();
            default:
                return new QueryTaskManagementProcessor();
        }
    }
}
