/*
 * Tests the intro a visitor sees before signing in: a pager whose first page holds four pictures
 * with position dots and whose last page picks a subject, the shorter intro after coming back from
 * login, back on the intro finishing every launched activity, and a subject pick that stores the
 * course and enters the main screen as a visitor.
 */
package com.cyvorio.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.cyvorio.teacher.base.database.bean.CourseInfoItem;
import com.cyvorio.teacher.base.database.table.CourseTable;
import com.cyvorio.teacher.base.utils.SharedPrefs;
import com.cyvorio.teacher.modules.base.SimpleStatePagerAdapter;
import com.cyvorio.teacher.modules.login.IntroduceImageFragment;
import com.cyvorio.teacher.modules.main.MainActivity;
import com.cyvorio.teacher.modules.main.MainFragment;
import com.cyvorio.teacher.modules.profile.MainSelectSubjectFragment;
import com.hyena.framework.database.DataBaseManager;

import org.junit.Test;

import java.util.List;

public class OnboardingTest extends AppTestSupport {

    /**
     * The outer pager's adapter in the top fragment; its items are the intro pages.
     */
    private SimpleStatePagerAdapter<?> pages() {
        return (SimpleStatePagerAdapter<?>) find(top().getView(), ViewPager.class).getAdapter();
    }

    private int dot(int id) {
        // The drawable resource the dot's background was made from, read through its Robolectric
        // shadow, tells a focused dot from a normal one.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void introShowsFourPicturesThenTheSubjectsAndTheDotsFollow() {
        launch();
        assertEquals(2, pages().getCount());
        assertTrue(pages().getItem(0) instanceof IntroduceImageFragment);
        assertTrue(pages().getItem(1) instanceof MainSelectSubjectFragment);
        ViewPager pictures = find(pages().getItem(0).getView(), ViewPager.class);
        assertEquals(4, pictures.getAdapter().getCount());
        // Moving to the third picture focuses the third dot, doc_3, and leaves the first one
        // normal.
        pictures.setCurrentItem(2);
        settle();
        assertEquals(R.drawable.dot_focus_img, dot(R.id.doc_3));
        assertEquals(R.drawable.dot_nomal_img, dot(R.id.doc_1));
    }

    @Test
    public void comingBackFromLoginSkipsThePictures() {
        // The flag drops the picture page, so only the subject page is left.
        SharedPrefs.setBoolValue("back_fromloginorregist", true);
        launch();
        assertEquals(1, pages().getCount());
        assertTrue(pages().getItem(0) instanceof MainSelectSubjectFragment);
    }

    @Test
    public void backOnTheIntroExitsTheApp() {
        MainActivity first = launch();
        // Two activities are launched; back on the second must finish both, not only the one that
        // got the key.
        launch().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(first.isFinishing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedSubjectIsSelectedAndTheVisitorEntersTheMainScreen() {
        launch();
        clickItem("语文");
        // Picking 语文 leaves exactly one course row, id 1, marked selected.
        List<CourseInfoItem> courses = DataBaseManager.getInstance().getTable(CourseTable.class).queryAll();
        assertEquals(1, courses.size());
        assertEquals("1", courses.get(0).courseId);
        assertTrue(courses.get(0).selected);
        assertTrue(top() instanceof MainFragment);
        assertTrue(texts().contains("免注册登录"));
    }
}
