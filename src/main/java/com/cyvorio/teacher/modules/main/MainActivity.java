/*
 * Launcher activity that chooses the root screen and routes keys and service lookups. showHome
 * reads the course table and the session to pick MainFragment or IntroduceFragment, and other
 * screens can call it again to rebuild the root. onCreate and onDestroy register and unregister
 * the activity with App. onKeyDown lets the topmost BaseSubFragment consume a key before the
 * activity applies its own back handling.
 */
package com.cyvorio.teacher.modules.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.database.DataBaseManager;
import com.hyena.framework.utils.BaseApp;
import com.cyvorio.teacher.App;
import com.cyvorio.teacher.base.database.bean.CourseInfoItem;
import com.cyvorio.teacher.base.database.table.CourseTable;
import com.cyvorio.teacher.modules.login.IntroduceFragment;
import com.cyvorio.teacher.modules.utils.VisitorUtils;

/**
 * The launcher: its root screen is the intro until a subject is chosen or someone is logged in,
 * then the main screen. Other screens are shown on top of it.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App) getApplication()).addActivity(this);
        // The root screen is chosen every time the activity is created, never restored.
        showHome();
    }

    public void showHome() {
        // ORs the flag over every stored course, so a single selected course is enough. An empty
        // table leaves it false.
        boolean subjectChosen = false;
        for (CourseInfoItem course : DataBaseManager.getInstance().getTable(CourseTable.class).queryAll()) {
            subjectChosen |= course.selected;
        }
        // Example: no course selected and no session token gives IntroduceFragment. Either
        // condition alone gives MainFragment.
        BaseSubFragment root = subjectChosen || !VisitorUtils.getInstance(this).isVisitor()
                ? new MainFragment() : new IntroduceFragment();
        // Replaces whatever occupies android.R.id.content. The commit runs synchronously and does
        // not throw when the state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, root).commitNowAllowingStateLoss();
    }

    /**
     * Services of the app by name, then the system's.
     */
    @Override
    public Object getSystemService(String name) {
        // A name that App knows takes precedence over a system service with the same name.
        Object service = ((App) BaseApp.getAppContext()).getService(name);
        return service != null ? service : super.getSystemService(name);
    }

    /**
     * Keys go to the top screen first; back then closes it, or leaves the app at the root.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseSubFragment top = BaseSubFragment.getTopFragment(this);
        if (top != null && top.onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (top != null && BaseSubFragment.TAG_SCREEN.equals(top.getTag())) {
                // Only a fragment tagged TAG_SCREEN is closed by back. Any other top, or none,
                // finishes the activity.
                top.finish();
            } else {
                finish();
            }
            return true;
        }
        // Keys other than back that the top fragment did not consume fall back to the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        ((App) getApplication()).removeActivity(this);
        super.onDestroy();
    }
}
