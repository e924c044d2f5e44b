/*
 * Turns the server's class list reply into ClassInfoItem objects, one per element of the required
 * "classes" array.
 */
package com.cyvorio.teacher.base.bean;

import com.hyena.framework.network.BaseObject;
import com.cyvorio.teacher.base.database.bean.ClassInfoItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's classes, own ones and those in transfer.
 */
public class ClassListInfo extends BaseObject {

    public List<ClassInfoItem> classes = new ArrayList<>();

    @Override
    public void parse(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("classes");
        // Replaced rather than cleared, so parsing twice does not append. A missing "classes" key
        // throws before this line and leaves the old list in place.
        classes = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            classes.add(ClassInfoItem.parse(array.getJSONObject(i)));
        }
    }
}
