/*
 * Carries the course id that a new homework is made for; MakeHomeworkService stores one per
 * course.
 */
package com.cyvorio.teacher.base.bean;

/**
 * What a new homework of one course is made from.
 */
public class HomeworkParams {
    public String courseId;
}
