/*
 * Wraps reads and saves of task records for the processors: single loads by id, ordered
 * multi-loads that skip missing ids, creation of empty records and saving of arrays.
 */
package kd.fi.psa.business.base.management.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 任务数据（psa_task）的读取与保存
 */
public class TaskManagementDataHelper {

    public static final String TASK_ENTITY = "psa_task";

    public static DynamicObject loadTask(Long taskId) {
        // Callers treat a null result as meaning no task has this id.
        return BusinessDataServiceHelper.loadSingle(TASK_ENTITY, new QFilter("id", "=", taskId).toArray());
    }

    /** 按 taskIds 的顺序返回存在的任务 */
    public static List<DynamicObject> loadTasks(List<Long> taskIds) {
        List<DynamicObject> tasks = new ArrayList<>(taskIds.size());
        // One query per id keeps the result in request order, and duplicate ids yield duplicate
        // entries.
        for (Long taskId : taskIds) {
            DynamicObject task = loadTask(taskId);
            if (task != null) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    public static DynamicObject newTask() {
        return BusinessDataServiceHelper.newDynamicObject(TASK_ENTITY);
    }

    public static void batchSave(DynamicObject[] tasks) {
        SaveServiceHelper.save(tasks);
    }
}
