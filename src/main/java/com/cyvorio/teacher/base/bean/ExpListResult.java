/*
 * Parses an experience reply into ExpRecord rows marked as records, and sorts rows newest first by
 * their numeric time. Record keys and rule keys are both read for every row, so either kind of
 * reply fills the same class and leaves the other fields empty.
 */
package com.cyvorio.teacher.base.bean;

import com.hyena.framework.network.BaseObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Experience records (name, time, expValue) or level rules (ruleName, ruleValue).
 */
public class ExpListResult extends BaseObject {

    public List<ExpRecord> records = new ArrayList<>();

    @Override
    public void parse(JSONObject json) throws JSONException {
        // Adds to whatever records already holds. A missing "records" key throws JSONException.
        JSONArray array = json.getJSONArray("records");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            ExpRecord record = new ExpRecord();
            // Every parsed row is a record (1); date headers with itemType 0 are never made here.
            record.itemType = 1;
            record.name = item.optString("name");
            record.time = item.optString("time");
            record.expValue = item.optString("expValue");
            record.ruleName = item.optString("ruleName");
            record.ruleValue = item.optString("ruleValue");
            records.add(record);
        }
    }

    /**
     * itemType 0 is a date header, 1 a record; time is epoch seconds, or a header's date.
     */
    public static class ExpRecord implements Comparable<ExpRecord> {
        public int itemType;
        public int backgroundType;
        public String name;
        public String time;
        public String expValue;
        public String ruleName;
        public String ruleValue;

        /**
         * Newest first.
         */
        @Override
        public int compareTo(ExpRecord other) {
            // The arguments are swapped so that larger times sort first. For a row with time 200
            // against one with time 100, Long.compare(100, 200) gives -1, which puts the 200 row
            // ahead. Both times must be decimal numbers, or parseLong throws.
            return Long.compare(Long.parseLong(other.time), Long.parseLong(time));
        }
    }
}
