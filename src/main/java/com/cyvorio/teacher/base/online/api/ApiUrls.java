/*
 * Builds endpoint addresses by appending a path to a base address read from a system property,
 * with a built-in default when the property is unset. Every endpoint except login adds the session
 * token as a query parameter, so callers pass the current token on each call.
 */
package com.cyvorio.teacher.base.online.api;

/**
 * Addresses of the teacher API. The base address is the setting "cyvorio.api.base".
 */
public class ApiUrls {

    public static String getBaseUrl() {
        // The base must end with a slash, because paths are appended to it directly.
        return System.getProperty("cyvorio.api.base", "http://127.0.0.1:8800/");
    }

    private static String url(String path, String token) {
        // Appends the token exactly as given: path "class/list" with token "t1" gives the base
        // followed by "class/list?token=t1".
        return getBaseUrl() + path + "?token=" + token;
    }

    public static String getLoginUrl() {
        return getBaseUrl() + "login";
    }

    public static String getClassListUrl(String token) {
        return url("class/list", token);
    }

    public static String getCreateClassUrl(String token) {
        return url("class/create", token);
    }

    public static String getTransferClassUrl(String token) {
        return url("class/transfer", token);
    }

    public static String getNewTaskUrl(String token) {
        return url("task/new", token);
    }

    public static String getRedPkgUrl(String token) {
        return url("redpkg/info", token);
    }

    public static String getOpenRedPkgUrl(String token) {
        return url("redpkg/open", token);
    }

    public static String getEarnGoldEntryUrl(String token) {
        return url("earngold/entry", token);
    }

    public static String getEarnGoldInfoUrl(String token) {
        return url("earngold/info", token);
    }

    public static String getLevelInfoUrl(String token) {
        return url("level/info", token);
    }

    public static String getExpValueListUrl(String token) {
        return url("exp/list", token);
    }

    public static String getCheckInviteCodeUrl(String token) {
        return url("invite/check", token);
    }

    public static String getSaveInviteCodeUrl(String token) {
        return url("invite/save", token);
    }
}
