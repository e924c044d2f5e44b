/*
 * Base for the app's Robolectric tests: each test gets a freshly started TeacherApiServer, stopped
 * after it, plus helpers that sign in, launch MainActivity, read and click views by their text,
 * and send broadcasts. Every helper that starts app work ends in settle(), which advances the main
 * looper and polls for the app's named worker threads until both are quiet, so assertions see the
 * screen after loads have posted their results. Helpers that read the screen need launch() to have
 * set activity first.
 */
package com.cyvorio.teacher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.database.DataBaseManager;
import com.hyena.framework.network.BaseObject;
import com.hyena.framework.network.DataAcquirer;
import com.hyena.framework.utils.MsgCenter;

import com.cyvorio.apistub.TeacherApiServer;
import com.cyvorio.teacher.base.utils.SharedPrefs;
import com.cyvorio.teacher.base.database.bean.CourseInfoItem;
import com.cyvorio.teacher.base.database.table.CourseTable;
import com.cyvorio.teacher.base.utils.ActionUtils;
import com.cyvorio.teacher.modules.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runs the app under Robolectric against a fresh API stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    /**
     * Thread names that busy() counts as background work still running; a worker with any other
     * name is not waited for.
     */
    private static final List<String> WORKERS = Arrays.asList("loadData", "imageFetcher", "login");
    protected TeacherApiServer server;
    protected MainActivity activity;

    @Before
    public void startServer() {
        server = TeacherApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs in through the app's sign-in as the seed teacher of the device. */
    protected static void loginAs(String device) {
        // Set first so the sign-in that follows runs with this device id stored.
        SharedPrefs.setStringValue("device_id", device);
        ActionUtils.login();
        settle();
    }

    protected MainActivity launch() {
        // setup() takes the activity through create, start, resume and visible; the field is what
        // the screen-reading helpers look at, so a second launch replaces it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Lets the background work finish and runs what it posted, layout frames included. */
    protected static void settle() {
        // At most 1000 rounds; each idles the main looper 10 ms of clock time and sleeps 5 ms of
        // real time so worker threads can run, after which the test fails.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (!busy()) {
                // Once no worker is alive, a longer 200 ms idle runs delayed posts such as layout
                // frames; the round only returns if that idle left no worker alive and nothing
                // queued.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                // A load started in that idle may have posted its results and ended already.
                if (!busy() && shadowOf(Looper.getMainLooper()).isIdle()) {
                    return;
                }
            }
            try {
                // A real sleep, since the workers run on real threads that looper idling does not
                // advance.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("background work did not finish");
    }

    /**
     * True while any live thread has one of the worker names; Thread.getAllStackTraces covers
     * every live thread in the JVM.
     */
    private static boolean busy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && WORKERS.contains(thread.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Texts of the text views on screen, in layout order. */
    protected List<String> texts() {
        List<String> texts = new ArrayList<>();
        // Walks the whole window from the decor view with no wanted text, so the walk never stops
        // early.
        collect(activity.getWindow().getDecorView(), texts, null);
        return texts;
    }

    /**
     * Depth-first walk that skips hidden subtrees; with a list it records texts of text views that
     * have an on-screen rect, and it returns the first text view whose text equals wanted, which
     * ends the walk. With wanted null, equals never matches and the whole tree is visited.
     */
    private static View collect(View view, List<String> texts, String wanted) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            // A view can be shown yet lie outside the visible area; getGlobalVisibleRect is false
            // then, so its text is left out of the list, though it can still be matched.
            if (texts != null && view.getGlobalVisibleRect(new Rect())) {
                texts.add(text);
            }
            if (text.equals(wanted)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = collect(((ViewGroup) view).getChildAt(i), texts, wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The last visible view showing the text, as the topmost screen draws last. */
    protected View viewWithText(String text) {
        List<View> found = new ArrayList<>();
        // Each child of the content frame is searched on its own and the last hit kept, so with
        // screens stacked in the frame the later one wins; within one child only the first match
        // counts.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View view = collect(content.getChildAt(i), null, text);
            if (view != null) {
                found.add(view);
            }
        }
        // Fails with the current screen texts listed, so a missing text shows what was there
        // instead.
        assertNotNull("no view shows " + text + " in " + texts(), found.isEmpty() ? null : found.get(found.size() - 1));
        return found.get(found.size() - 1);
    }

    protected BaseSubFragment top() {
        return BaseSubFragment.getTopFragment(activity);
    }

    /** Clicks the row of the list that shows the text. */
    protected void clickItem(String text) {
        View row = viewWithText(text);
        // Climbs from the text view to the list's direct child, the row the list can give a
        // position for; the text must sit inside a ListView row.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        // performItemClick calls the list's item click listener as a tap would, with the row's
        // position and adapter id.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
    }

    /** The first view of the class in the tree. */
    protected static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        // Depth first, so among several matches the first in child order is returned; null if
        // none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static void broadcast(Intent intent) {
        MsgCenter.sendLocalBroadcast(intent);
        settle();
    }

    /** A call to the API stand-in, as another client makes it. */
    protected static BaseObject call(String url, String body) {
        // Nothing on screen reloads from this call; tests follow it with a refresh or broadcast to
        // see its effect.
        return new DataAcquirer<>().post(url, body, new BaseObject());
    }

    protected static void selectSubject(String id, String name) {
        CourseInfoItem course = new CourseInfoItem();
        course.courseId = id;
        course.courseName = name;
        // Writes the course straight into the course table as the selected one, without going
        // through the subject screen.
        DataBaseManager.getInstance().getTable(CourseTable.class).setSelected(course);
    }

    /** Pulls the list to refresh, as the user's gesture does. */
    protected static void pullToRefresh(View refreshLayout) throws ReflectiveOperationException {
        // The listener is read from SwipeRefreshLayout's private mListener field, as the view
        // offers no public getter; calling it triggers the refresh without the drag.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout)).onRefresh();
        settle();
    }

    protected void click(String text) {
        View view = viewWithText(text);
        // Climbs to the nearest ancestor with a click listener, since a row or card often handles
        // the tap rather than its label; if none has one, the top view is clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }
}
