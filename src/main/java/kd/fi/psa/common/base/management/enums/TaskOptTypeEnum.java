/*
 * Lists the four kinds of task operation as bare constants, with no code or text attached.
 */
package kd.fi.psa.common.base.management.enums;

/**
 * 任务操作类型
 */
public enum TaskOptTypeEnum {
    REGISTER, UPDATE, QUERY, BATCH_UPDATE
}
