/*
 * Stores the session in SharedPrefs: the token under "session_token" and the user as JSON under
 * "session_user". login writes both keys. getUserInfo parses the JSON again on every call, so each
 * caller gets its own object.
 */
package com.cyvorio.teacher.modules.utils;

import com.cyvorio.teacher.base.database.bean.UserInfo;
import com.cyvorio.teacher.base.utils.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in teacher's token and user, kept across restarts.
 */
public class UserSession {

    public static String getToken() {
        return SharedPrefs.getStringValue("session_token");
    }

    /**
     * Null when no one is logged in.
     */
    public static UserInfo getUserInfo() {
        String json = SharedPrefs.getStringValue("session_user");
        try {
            // Stored JSON that cannot be parsed is treated the same as no user.
            return json == null ? null : UserInfo.parse(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public static void login(String token, UserInfo user) {
        SharedPrefs.setStringValue("session_token", token);
        setUserInfo(user);
    }

    public static void setUserInfo(UserInfo user) {
        try {
            // Only the user entry is overwritten; the token is left as it is.
            SharedPrefs.setStringValue("session_user", user.toJson().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
