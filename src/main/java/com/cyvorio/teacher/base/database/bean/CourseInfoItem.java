/*
 * Plain holder for a course row from CourseTable; selected reflects the table's 1 or 0 flag.
 */
package com.cyvorio.teacher.base.database.bean;

/**
 * A subject the teacher teaches; selected is the one homework is made for.
 */
public class CourseInfoItem {
    public String courseId;
    public String courseName;
    public boolean selected;
}
