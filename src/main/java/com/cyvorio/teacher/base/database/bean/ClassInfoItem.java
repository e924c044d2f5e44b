/*
 * Builds one class from JSON, including its optional teacher, its name/value statistics and its
 * homework list. The class travels between screens as a Parcelable by writing the whole object as
 * one serialized value. parse requires classId, statistics and homeworks; every other key falls
 * back to a default.
 */
package com.cyvorio.teacher.base.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A class of the teacher. transferStatus: 0 own, 1 in transfer to teacherInfo, 2 waiting to be
 * received from teacherInfo. statistics: a ratio, a total, a ratio.
 */
public class ClassInfoItem implements Parcelable, Serializable {

    public String classId;
    public String classCode;
    public String className;
    public String grade;
    public String headPhoto;
    public int transferStatus;
    public TeacherInfo teacherInfo;
    /**
     * Follows the order of the reply's "statistics" array; names and values are kept as strings.
     */
    public List<NameValuePair> statistics = new ArrayList<>();
    public int unpublishedCount;
    public List<HomeworkInfoItem> homeworks = new ArrayList<>();

    public static ClassInfoItem parse(JSONObject json) throws JSONException {
        ClassInfoItem item = new ClassInfoItem();
        // getString throws when classId is missing, which fails the whole class list parse.
        item.classId = json.getString("classId");
        item.classCode = json.optString("classCode");
        item.className = json.optString("className");
        item.grade = json.optString("grade");
        item.headPhoto = json.optString("headPhoto");
        item.transferStatus = json.optInt("transferStatus");
        JSONObject teacher = json.optJSONObject("teacherInfo");
        // teacherInfo stays null when the reply has no teacher object.
        if (teacher != null) {
            item.teacherInfo = new TeacherInfo();
            item.teacherInfo.teacherId = teacher.optString("teacherId");
            item.teacherInfo.teacherName = teacher.optString("teacherName");
        }
        // Required array; a missing key throws JSONException.
        JSONArray statistics = json.getJSONArray("statistics");
        for (int i = 0; i < statistics.length(); i++) {
            JSONObject pair = statistics.getJSONObject(i);
            item.statistics.add(new BasicNameValuePair(pair.optString("name"), pair.optString("value")));
        }
        item.unpublishedCount = json.optInt("unpublishedCount");
        JSONArray homeworks = json.getJSONArray("homeworks");
        for (int i = 0; i < homeworks.length(); i++) {
            // Each homework is parsed leniently by HomeworkInfoItem.parse.
            item.homeworks.add(HomeworkInfoItem.parse(homeworks.getJSONObject(i)));
        }
        return item;
    }

    public static class TeacherInfo implements Serializable {
        public String teacherId;
        public String teacherName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object, lists included, into the parcel as one Serializable, so every
        // object it references must itself be serializable.
        dest.writeSerializable(this);
    }

    public static final Creator<ClassInfoItem> CREATOR = new Creator<ClassInfoItem>() {
        @Override
        public ClassInfoItem createFromParcel(Parcel source) {
            // Reads back the single object that writeToParcel wrote.
            return (ClassInfoItem) source.readSerializable();
        }

        @Override
        public ClassInfoItem[] newArray(int size) {
            return new ClassInfoItem[size];
        }
    };
}
