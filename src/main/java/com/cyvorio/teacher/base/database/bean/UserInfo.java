/*
 * Converts the logged-in teacher between JSON and fields. toJson writes back every key that parse
 * reads, so parsing its output restores the same values. Level and experience values stay strings
 * throughout.
 */
package com.cyvorio.teacher.base.database.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in teacher: level values, own invite code and the inviter, if any.
 */
public class UserInfo {

    public String teacherId;
    public String userName;
    public String headPhoto;
    public String level;
    public String totalExp;
    public String levelExp;
    public String inviteCode;
    public String inviterName;
    public String inviterCode;

    /**
     * Never throws; absent keys give empty strings.
     */
    public static UserInfo parse(JSONObject json) {
        UserInfo user = new UserInfo();
        user.teacherId = json.optString("teacherId");
        user.userName = json.optString("userName");
        user.headPhoto = json.optString("headPhoto");
        user.level = json.optString("level");
        user.totalExp = json.optString("totalExp");
        user.levelExp = json.optString("levelExp");
        user.inviteCode = json.optString("inviteCode");
        user.inviterName = json.optString("inviterName");
        user.inviterCode = json.optString("inviterCode");
        return user;
    }

    public JSONObject toJson() throws JSONException {
        // A null field is dropped by put rather than stored, and parse then reads that key back as
        // an empty string.
        return new JSONObject().put("teacherId", teacherId).put("userName", userName).put("headPhoto", headPhoto)
                .put("level", level).put("totalExp", totalExp).put("levelExp", levelExp).put("inviteCode", inviteCode)
                .put("inviterName", inviterName).put("inviterCode", inviterCode);
    }
}
