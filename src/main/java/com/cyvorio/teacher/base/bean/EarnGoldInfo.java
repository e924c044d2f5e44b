/*
 * Parses the earn-gold reply into flat fields and, when the reply has them, a list of activity
 * entries built by the nested class's constructor. Every field is read with opt methods, so
 * missing keys give false, empty strings or zero rather than an error.
 */
package com.cyvorio.teacher.base.bean;

import com.hyena.framework.network.BaseObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The earn-gold entry (showEntry) and the earn-gold page: gold count, mall and activities.
 */
public class EarnGoldInfo extends BaseObject {

    public boolean showEntry;
    public String goldCount;
    public String mallUrl;
    /**
     * Stays null when the reply has no "activities" array, so readers must check for null before
     * iterating.
     */
    public List<EarnGoldActivity> activities;

    @Override
    public void parse(JSONObject json) throws JSONException {
        showEntry = json.optBoolean("showEntry");
        goldCount = json.optString("goldCount");
        mallUrl = json.optString("mallUrl");
        JSONArray array = json.optJSONArray("activities");
        // An absent array leaves any earlier list untouched; an empty array gives an empty list.
        if (array != null) {
            activities = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                activities.add(new EarnGoldActivity(array.getJSONObject(i)));
            }
        }
    }

    public static class EarnGoldActivity {
        public String activityId;
        public int type;
        public String title;
        public String desc;
        public String imageUrl;
        public String url;
        public String statusInfo;
        public int joinCount;
        public String headPhoto1;
        public String headPhoto2;
        public String headPhoto3;

        /**
         * Reads every key leniently: a missing type or joinCount becomes 0 and a missing string
         * becomes empty.
         */
        public EarnGoldActivity(JSONObject json) {
            activityId = json.optString("activityId");
            type = json.optInt("type");
            title = json.optString("title");
            desc = json.optString("desc");
            imageUrl = json.optString("imageUrl");
            url = json.optString("url");
            statusInfo = json.optString("statusInfo");
            joinCount = json.optInt("joinCount");
            headPhoto1 = json.optString("headPhoto1");
            headPhoto2 = json.optString("headPhoto2");
            headPhoto3 = json.optString("headPhoto3");
        }
    }
}
