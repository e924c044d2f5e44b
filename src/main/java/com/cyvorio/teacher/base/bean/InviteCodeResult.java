/*
 * Reads the invite check reply's status and message; either one becomes an empty string when
 * absent.
 */
package com.cyvorio.teacher.base.bean;

import com.hyena.framework.network.BaseObject;

import org.json.JSONObject;

/**
 * status "succ" with the inviting teacher's name as message, or a failure and its message.
 */
public class InviteCodeResult extends BaseObject {

    public String status;
    public String message;

    @Override
    public void parse(JSONObject json) {
        status = json.optString("status");
        message = json.optString("message");
    }
}
