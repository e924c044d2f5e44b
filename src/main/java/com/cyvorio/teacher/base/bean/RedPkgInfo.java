/*
 * Reads the red packet reply with opt methods, so a missing isShow is false and missing strings
 * are empty.
 */
package com.cyvorio.teacher.base.bean;

import com.hyena.framework.network.BaseObject;

import org.json.JSONObject;

/**
 * The red packet waiting for the teacher, shown while isShow.
 */
public class RedPkgInfo extends BaseObject {

    public boolean isShow;
    public String pkgId;
    public String desc;
    /**
     * Kept as a string, exactly as the server sends it.
     */
    public String totalCoin;

    @Override
    public void parse(JSONObject json) {
        isShow = json.optBoolean("isShow");
        pkgId = json.optString("pkgId");
        desc = json.optString("desc");
        totalCoin = json.optString("totalCoin");
    }
}
