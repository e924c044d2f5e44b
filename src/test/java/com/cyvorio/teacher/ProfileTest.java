/*
 * Robolectric tests that log in as a device, launch the app and drive the profile tab, the level
 * screen, the experience record list and the inviter form through their views. They check texts,
 * toasts, dialogs and what the session keeps. The device chosen decides the expected screens:
 * device-wang has a level and records, while device-li has the top level, no records and an
 * inviter already. The helpers read whatever screen is on top at the moment, so they must run
 * after the screen they inspect is shown and settled.
 */
package com.cyvorio.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvorio.teacher.base.bean.ExpListResult.ExpRecord;
import com.cyvorio.teacher.modules.main.MainFragment;
import com.cyvorio.teacher.modules.profile.MyExpValueListFragment;
import com.cyvorio.teacher.modules.profile.MyLevelFragment;
import com.cyvorio.teacher.modules.profile.ProfileRecommendFragment;
import com.cyvorio.teacher.modules.utils.TimeUtils;
import com.cyvorio.teacher.modules.utils.UserSession;
import com.cyvorio.teacher.widgets.CleanableEditText;
import com.hyena.framework.app.adapter.BaseListAdapter;
import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.BaseObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class ProfileTest extends AppTestSupport {

    /**
     * Logs in before launching, the order every test here keeps, then opens the tab by its label.
     */
    private void openProfile(String device) {
        loginAs(device);
        launch();
        click("我的");
    }

    /**
     * Builds the screen by class through newFragment with an empty Bundle, shows it on top of the
     * current top screen, then settles. Since newFragment goes through Fragment.instantiate, the
     * class needs a public no-argument constructor, which FailingSecondPage has as a public static
     * class.
     */
    private void open(Class<?> cls) {
        top().showFragment((BaseSubFragment) BaseUIFragment.newFragment(activity, cls, new Bundle()));
        settle();
    }

    /**
     * The adapter of the first ListView in the top screen, cast unchecked; it only holds ExpRecord
     * items while the experience record list is on top.
     */
    @SuppressWarnings("unchecked")
    private BaseListAdapter<ExpRecord> records() {
        return (BaseListAdapter<ExpRecord>) find(top().getView(), ListView.class).getAdapter();
    }

    /** Header H, or the stripe of a record. */
    private String rows() {
        StringBuilder rows = new StringBuilder();
        // getItems is read at each call, so the string reflects whatever the adapter holds at that
        // moment, including pages added later.
        for (ExpRecord record : records().getItems()) {
            rows.append(record.itemType == 0 ? "H" : String.valueOf(record.backgroundType));
        }
        return rows.toString();
    }

    @Test
    public void profileTabShowsTheUserAndTheLevelWithItsRules() {
        openProfile("device-wang");
        assertTrue(texts().contains("王老师"));
        ImageView head = (ImageView) top().getView().findViewById(R.id.profile_head);
        // Robolectric gives -1 for a drawable not created from a resource id, so the head shows an
        // image set some other way than from a drawable resource.
        assertEquals(-1, shadowOf(head.getDrawable()).getCreatedFromResId());
        click("我的等级 >");
        assertTrue(top() instanceof MyLevelFragment);
        List<String> texts = texts();
        // The numbers must agree: 120 of /200 experience leaves 200 - 120 = 80 to the next level,
        // as the last text says.
        assertTrue(texts.containsAll(Arrays.asList("王老师", "3", "120", "/200", "距离下一级还有80经验值")));
        // The three texts starting at the rules header are the header, the first rule's name and
        // its reward, so the rules must be listed in this order.
        assertEquals(Arrays.asList("经验值说明", "布置一次作业", "+10经验值"), texts.subList(texts.indexOf("经验值说明"),
                texts.indexOf("经验值说明") + 3));
        assertEquals("* 每项任务每日限完成一次", texts.get(texts.size() - 1));
        ListView list = find(top().getView(), ListView.class);
        // Only the children laid out in the list are checked: even positions must be white and odd
        // ones 0xFFFAFAFA, so child 0 is white and child 1 is 0xFFFAFAFA.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(i % 2 == 0 ? Color.WHITE : 0xFFFAFAFA, ((ColorDrawable) list.getChildAt(i).getBackground()).getColor());
        }
        click("经验值明细");
        assertTrue(top() instanceof MyExpValueListFragment);
    }

    @Test
    public void topLevelShowsMax() {
        openProfile("device-li");
        click("我的等级 >");
        assertTrue(texts().containsAll(Arrays.asList("Max", "当前已是最高等级")));
        // At the top level the next-level value is hidden rather than shown as a number.
        assertEquals(View.GONE, top().getView().findViewById(R.id.tv_my_level_next_value).getVisibility());
    }

    @Test
    public void expRecordsComeInPagesNewestFirstWithDateHeadersAndStripes() throws ReflectiveOperationException {
        loginAs("device-wang");
        launch();
        open(MyExpValueListFragment.class);
        // Each H is a date header and each digit a record's stripe, and the stripes restart at 1
        // after every header. So H10101 is a header with five records, and the three groups hold
        // 5, 6 and 3 records, 14 in all.
        assertEquals("H10101H101010H101", rows());
        // The header carries TimeUtils.formatDate of a fixed value, so a change to that value or
        // to formatDate breaks this line.
        assertEquals(TimeUtils.formatDate(1796472000), records().getItem(0).time);
        // ExpRecord's own ordering must put the first record before the second.
        assertTrue(records().getItem(1).compareTo(records().getItem(2)) < 0);
        // After a pull to refresh the rows must be the same string, so a refresh replaces the list
        // instead of appending a second copy.
        pullToRefresh(find(top().getView(), android.support.v4.widget.SwipeRefreshLayout.class));
        assertEquals("H10101H101010H101", rows());
    }

    @Test
    public void noRecordsShowTheHint() {
        loginAs("device-li");
        launch();
        open(MyExpValueListFragment.class);
        assertTrue(texts().contains("暂无经验值记录"));
    }

    public static class FailingSecondPage extends MyExpValueListFragment {
        private boolean failed;

        @Override
        public BaseObject onProcess(int action, int flag, Object... objects) {
            // The first call with flag 2 gets a bare BaseObject instead of the server's answer,
            // and failed then lets every later call through to MyExpValueListFragment.
            if (flag == 2 && !failed) {
                failed = true;
                return new BaseObject();
            }
            return super.onProcess(action, flag, objects);
        }
    }

    @Test
    public void failedPageStopsPaging() throws ReflectiveOperationException {
        loginAs("device-wang");
        launch();
        open(FailingSecondPage.class);
        ListView list = find(top().getView(), ListView.class);
        // AbsListView keeps its scroll listener in a private field, so it is read by reflection.
        // The listener is then told that all list.getCount() items are visible from position 0,
        // which is how reaching the end of the list looks. This reflection is why the test
        // declares ReflectiveOperationException.
        Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        ((AbsListView.OnScrollListener) listener.get(list)).onScroll(list, 0, list.getCount(), list.getCount());
        settle();
        // The list ends with two headers and ten records instead of the 14 records of the full
        // list. After the failed page nothing more is loaded, even though a later request would
        // succeed.
        assertEquals("H10101H10101", rows());
    }

    /**
     * Types the code, presses the confirm button and, if a confirmation dialog is showing, accepts
     * it. The isShowing check matters because getLatestAlertDialog can still return a dialog from
     * an earlier step. A refused code shows only a toast, so those calls end without a dialog.
     */
    private void confirmCode(String code) {
        ((CleanableEditText) top().getView().findViewById(R.id.profile_recommend_code)).getEditText().setText(code);
        click("确定");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
        }
    }

    @Test
    public void inviterIsCheckedConfirmedAndSavedOnce() {
        openProfile("device-wang");
        click("推荐人");
        // An empty code gets its own message, unlike an unknown one. The next two messages match
        // the ones TeacherApiServer's invite returns for the teacher's own code and for a code no
        // teacher has.
        confirmCode("");
        assertEquals("请填写邀请码", ShadowToast.getTextOfLatestToast());
        confirmCode("WANG01");
        assertEquals("不能填写自己的邀请码", ShadowToast.getTextOfLatestToast());
        confirmCode("NOPE");
        assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast());
        ((CleanableEditText) top().getView().findViewById(R.id.profile_recommend_code)).getEditText().setText("ZHANG3");
        // Pressed without accepting, so the dialog's message can be read: it names the teacher
        // found for the code and says the choice is final.
        click("确定");
        assertEquals("确认是张老师(邀请码：ZHANG3)邀请您?\n确认后不可更改",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // confirmCode shows a fresh dialog and accepts it. After saving, the app is back on the
        // main screen, which shows the inviter, and the session holds the inviter's name.
        confirmCode("ZHANG3");
        assertTrue(top() instanceof MainFragment);
        assertTrue(texts().contains("推荐人: 张老师"));
        assertEquals("张老师", UserSession.getUserInfo().inviterName);
        // Reopening the form and submitting a different code must fail, because the server checks
        // for an existing inviter before it looks the code up.
        open(ProfileRecommendFragment.class);
        confirmCode("LI0002");
        assertEquals("您已经填写过邀请码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAListenerTheAcceptanceShowsInPlace() {
        loginAs("device-zhang");
        launch();
        // Opened directly instead of from the profile tab, and after acceptance the form itself
        // shows the inviter's name instead of returning to the main screen.
        open(ProfileRecommendFragment.class);
        confirmCode("WANG01");
        assertTrue(texts().contains("您已接受王老师的邀请"));
    }

    @Test
    public void anInviterMakesTheFormReadOnly() {
        openProfile("device-li");
        click("推荐人: 王老师");
        assertTrue(texts().contains("您已接受王老师的邀请"));
        // With an inviter already saved, the code field is gone and the check button is disabled,
        // so no second code can be entered.
        assertEquals(View.GONE, top().getView().findViewById(R.id.profile_recommend_code).getVisibility());
        assertFalse(top().getView().findViewById(R.id.btn_check_invitecode).isEnabled());
    }
}
