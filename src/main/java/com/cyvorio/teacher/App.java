/*
 * Keeps one instance of each app service in a name-keyed map filled once in onCreate, plus a list
 * of open activities whose last entry is treated as the current screen. Screens add and remove
 * themselves. getCurrentActivity reads the top of the list and exitApp finishes every entry.
 * getService returns null for any name not registered in onCreate.
 */
package com.cyvorio.teacher;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.hyena.framework.utils.BaseApp;
import com.cyvorio.teacher.base.services.updateclass.UpdateClassService;
import com.cyvorio.teacher.modules.homework.services.HomeworkService;
import com.cyvorio.teacher.modules.homework.services.MakeHomeworkService;
import com.cyvorio.teacher.modules.login.services.LoginService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: holds the app's services by name and its open activities.
 */
public class App extends BaseApp {

    /**
     * Looked up only by the exact key strings used in onCreate; any other key gives null.
     */
    private final Map<String, Object> services = new HashMap<>();
    /**
     * Kept in the order of addActivity calls, so the most recently added activity is the top.
     */
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered after super.onCreate, so the base app is set up before any service is built.
        services.put("com.cyvorio.teacher_makehomework", new MakeHomeworkService());
        services.put("com.cyvorio.wb_homeworkservice", new HomeworkService());
        services.put("com.cyvorio.wb.teacher_login_service", new LoginService());
        services.put("com.cyvorio.wb_updateclasses", new UpdateClassService());
    }

    public Object getService(String name) {
        return services.get(name);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public FragmentActivity getCurrentActivity() {
        // Returns null on an empty list; otherwise the cast requires the top activity to be a
        // FragmentActivity.
        return activities.isEmpty() ? null : (FragmentActivity) activities.get(activities.size() - 1);
    }

    /**
     * Closes every open activity of the app.
     */
    public void exitApp() {
        // Iterates over a copy, so the loop does not fail if a finishing activity calls
        // removeActivity while it runs.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
