/*
 * Parses the home-screen task reply; a Task is built only when the reply holds a "task" object.
 */
package com.cyvorio.teacher.base.bean;

import com.hyena.framework.network.BaseObject;

import org.json.JSONObject;

/**
 * The task card of the home screen; task is null when there is none.
 */
public class NewTaskInfo extends BaseObject {

    public Task task;

    @Override
    public void parse(JSONObject json) {
        JSONObject item = json.optJSONObject("task");
        // Without a "task" object the field keeps its prior value, which is null on a new
        // instance. Keys missing inside the object become empty strings.
        if (item != null) {
            task = new Task();
            task.title = item.optString("title");
            task.desc = item.optString("desc");
            task.iconUrl = item.optString("iconUrl");
            task.url = item.optString("url");
        }
    }

    public static class Task {
        public String title;
        public String desc;
        public String iconUrl;
        public String url;
    }
}
