/*
 * Decides from the stored session token whether the current user is a visitor.
 */
package com.cyvorio.teacher.modules.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * A visitor is someone not logged in.
 */
public class VisitorUtils {

    private static final VisitorUtils INSTANCE = new VisitorUtils();

    /**
     * The context is ignored, and every caller shares one instance.
     */
    public static VisitorUtils getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isVisitor() {
        // Both a missing token and an empty token count as a visitor.
        return TextUtils.isEmpty(UserSession.getToken());
    }
}
