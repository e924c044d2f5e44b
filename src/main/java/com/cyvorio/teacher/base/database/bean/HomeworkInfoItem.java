/*
 * Parses one homework leniently from JSON, with every key optional: missing numbers become 0 and
 * missing flags become false. It is Serializable so it can travel in fragment arguments, as
 * HomeworkOverviewFragment reads it.
 */
package com.cyvorio.teacher.base.database.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A homework of a class; times are epoch seconds.
 */
public class HomeworkInfoItem implements Serializable {

    public String homeworkId;
    public String title;
    public String className;
    public String subject;
    public String bookName;
    public long addTime;
    public long endTime;
    /**
     * Shown with submitCount as "submitCount/studentCount", for example 12/40.
     */
    public int studentCount;
    public int submitCount;
    public boolean isPublished;
    public boolean isDisabled;
    public boolean isVirtual;

    public static HomeworkInfoItem parse(JSONObject json) {
        HomeworkInfoItem item = new HomeworkInfoItem();
        item.homeworkId = json.optString("homeworkId");
        item.title = json.optString("title");
        item.className = json.optString("className");
        item.subject = json.optString("subject");
        item.bookName = json.optString("bookName");
        item.addTime = json.optLong("addTime");
        item.endTime = json.optLong("endTime");
        item.studentCount = json.optInt("studentCount");
        item.submitCount = json.optInt("submitCount");
        item.isPublished = json.optBoolean("isPublished");
        item.isDisabled = json.optBoolean("isDisabled");
        return item;
    }
}
