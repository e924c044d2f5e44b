/*
 * The callbacks that HomeworkObserver delivers for add, delete and change events.
 */
package com.cyvorio.teacher.modules.homework.services;

public interface OnHomeworkChangeListener {

    void onHomeworkAdd(String classId);

    void onHomeworkDelete(String classId);

    void onHomeworkChanged(String itemId, boolean success);
}
