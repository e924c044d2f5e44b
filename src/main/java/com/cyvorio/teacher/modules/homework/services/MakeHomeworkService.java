/*
 * Keeps the current course list, and a map of homework params by course id, in memory for screens
 * that reach this service through App.
 */
package com.cyvorio.teacher.modules.homework.services;

import com.cyvorio.teacher.base.bean.HomeworkParams;
import com.cyvorio.teacher.base.database.bean.CourseInfoItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The courses homework is made for, and the params of each.
 */
public class MakeHomeworkService {

    /**
     * Null until setCourses is called.
     */
    private List<CourseInfoItem> courses;
    private final Map<String, HomeworkParams> params = new HashMap<>();

    public List<CourseInfoItem> getCourses() {
        return courses;
    }

    public void setCourses(List<CourseInfoItem> courses) {
        this.courses = courses;
    }

    public HomeworkParams getHomeworkParams(String courseId) {
        return params.get(courseId);
    }

    public void setHomeworkParams(String courseId, HomeworkParams homeworkParams) {
        // Replaces any params already stored for that course id.
        params.put(courseId, homeworkParams);
    }
}
