/*
 * Static entry points that reach app services and screens through the App instance. login goes
 * through the registered LoginService, and makeHomework goes through the current activity's top
 * fragment.
 */
package com.cyvorio.teacher.base.utils;

import android.support.v4.app.FragmentActivity;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.BaseApp;
import com.cyvorio.teacher.App;
import com.cyvorio.teacher.modules.homework.MakeHomeworkFragment;
import com.cyvorio.teacher.modules.login.services.LoginService;

/**
 * Actions that any screen starts.
 */
public class ActionUtils {

    /**
     * Signs this device in through the LoginService.
     */
    public static void login() {
        ((LoginService) ((App) BaseApp.getAppContext()).getService("com.cyvorio.wb.teacher_login_service")).login();
    }

    /**
     * Opens the homework-making screen on top of the current one.
     */
    public static void makeHomework(int from, String classId) {
        // The top of App's activity list, or null when no activity is registered.
        FragmentActivity activity = ((App) BaseApp.getAppContext()).getCurrentActivity();
        // The new fragment is created without arguments and shown over whichever fragment is on
        // top.
        BaseSubFragment.getTopFragment(activity).showFragment(
                (BaseSubFragment) BaseUIFragment.newFragment(activity, MakeHomeworkFragment.class, null));
    }
}
