/*
 * Stores the teacher's courses in a SQLite table keyed by course id, with a 0/1 selected flag.
 * queryAll reads every row. setSelected clears all flags before writing its course as selected.
 */
package com.cyvorio.teacher.base.database.table;

import android.database.Cursor;

import com.hyena.framework.database.BaseTable;
import com.cyvorio.teacher.base.database.bean.CourseInfoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's subjects; at most one is selected.
 */
public class CourseTable extends BaseTable {

    @Override
    public String getCreateSql() {
        // IF NOT EXISTS lets this statement run on every open without failing on an existing
        // table.
        return "CREATE TABLE IF NOT EXISTS course (course_id TEXT PRIMARY KEY, course_name TEXT, selected INTEGER)";
    }

    public List<CourseInfoItem> queryAll() {
        List<CourseInfoItem> courses = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT course_id, course_name, selected FROM course", null);
        while (cursor.moveToNext()) {
            CourseInfoItem course = new CourseInfoItem();
            course.courseId = cursor.getString(0);
            course.courseName = cursor.getString(1);
            // Any stored value other than 1 reads as not selected.
            course.selected = cursor.getInt(2) == 1;
            courses.add(course);
        }
        cursor.close();
        return courses;
    }

    /**
     * Stores the course as the selected one.
     */
    public void setSelected(CourseInfoItem course) {
        // Clearing every flag first leaves exactly one selected row after the insert.
        db.execSQL("UPDATE course SET selected = 0");
        // INSERT OR REPLACE adds an unknown course, or overwrites a known course's name and flag
        // by its course_id key.
        db.execSQL("INSERT OR REPLACE INTO course (course_id, course_name, selected) VALUES (?, ?, 1)",
                new Object[]{course.courseId, course.courseName});
    }
}
