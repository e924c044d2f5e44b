/*
 * Tests the home screen, MainFragment, for a visitor and for the seeded teachers: the earn-gold
 * entry, red-packet notice, first-task card, class header and list with their statistics, and the
 * homework section. Other tests follow each entry to its screen and check the reloads that refresh
 * gestures, broadcasts and homework changes start, plus what is left after the server fails.
 * loadedClasses reads the class service the activity holds, so it counts what the app loaded, not
 * what it drew.
 */
package com.cyvorio.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.cyvorio.apistub.TeacherApiServer;
import com.cyvorio.teacher.base.bean.EarnGoldInfo;
import com.cyvorio.teacher.base.online.api.ApiUrls;
import com.cyvorio.teacher.base.services.updateclass.UpdateClassService;
import com.cyvorio.teacher.base.utils.SharedPrefs;
import com.cyvorio.teacher.modules.activities.ActivityOpenRedPkgFragment;
import com.cyvorio.teacher.modules.homework.HomeworkOverviewFragment;
import com.cyvorio.teacher.modules.homework.MakeHomeworkFragment;
import com.cyvorio.teacher.modules.homework.services.HomeworkService;
import com.cyvorio.teacher.modules.main.MainFragment;
import com.cyvorio.teacher.modules.main.MainHomeworkFragment;
import com.cyvorio.teacher.modules.profile.ActivityWebViewFragment;
import com.cyvorio.teacher.modules.profile.AddGradeClassFragment;
import com.cyvorio.teacher.modules.profile.classes.ClassTransferProcessFragment;
import com.cyvorio.teacher.modules.students.MainClassFragment;
import com.cyvorio.teacher.modules.utils.UserSession;
import com.hyena.framework.network.DataAcquirer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HomeTest extends AppTestSupport {

    private void openHome() {
        loginAs("device-wang");
        launch();
    }

    private int loadedClasses() {
        return ((UpdateClassService) activity.getSystemService("com.cyvorio.wb_updateclasses")).getClasses().size();
    }

    @Test
    public void visitorSignsInFromTheLoginPromptAndGetsTheirClasses() {
        // A visitor who picked a subject gets the main screen without a session; the sign-in
        // prompt's button signs in from there.
        selectSubject("0", "数学");
        launch();
        click("免注册登录");
        assertNotNull(UserSession.getToken());
        assertTrue(texts().contains("建班群 邀学生 留作业"));
    }

    @Test
    public void visitorIsSentToLoginToCreateAClass() {
        selectSubject("0", "数学");
        launch();
        // Tapping create class without a session signs in first and stays on the main screen
        // rather than opening the form.
        click("建班");
        assertNotNull(UserSession.getToken());
        assertTrue(top() instanceof MainFragment);
    }

    @Test
    public void firstLoadShowsTheEntryRedPacketClassesAndTask() {
        openHome();
        List<String> texts = texts();
        assertTrue(texts.contains("赚金币"));
        assertTrue(texts.contains("您有一个红包待领取 >"));
        assertTrue(texts.contains("完成首次布置作业"));
        // waiting to be received, then in transfer, in the header; own classes in the list
        assertEquals(Arrays.asList("3班", "班群号:500103", "待接收 >", "4班", "班群号:600104", "转移中 >"),
                texts.subList(texts.indexOf("3班"), texts.indexOf("3班") + 6));
        // The header of transfer classes comes before the list of own classes.
        assertTrue(texts.indexOf("转移中 >") < texts.indexOf("1班"));
        // Three texts after a class name the statistics begin: -- stands where a class has no
        // accuracy, and large counts show in the 万 form.
        assertEquals(Arrays.asList("85", "%", "作业完成率", "1.2万", "累计答题", "--", "正确率"),
                texts.subList(texts.indexOf("1班") + 3, texts.indexOf("1班") + 10));
        assertEquals(Arrays.asList("50", "%", "作业完成率", "800", "累计答题", "92", "%", "正确率"),
                texts.subList(texts.indexOf("2班") + 3, texts.indexOf("2班") + 11));
        assertTrue(texts.contains("全部作业(待发布2)"));
        // one virtual homework, for the last class, which has fewer than two
        assertEquals(1, Collections.frequency(texts, "虚拟体验作业"));
        assertTrue(texts.indexOf("虚拟体验作业") > texts.indexOf("第二单元测验"));
        // A rejected transfer drops this count to 3 and a created class raises it to 5 in the
        // tests below.
        assertEquals(4, loadedClasses());
    }

    @Test
    public void teacherWithoutClassesIsAskedToCreateOne() {
        loginAs("device-li");
        launch();
        assertTrue(texts().contains("创建班群"));
    }

    @Test
    public void pullToRefreshReloadsTheRedPacketAndClasses() throws ReflectiveOperationException {
        openHome();
        // The packet is opened through the server alone; only the refresh makes the home drop its
        // notice.
        call(ApiUrls.getOpenRedPkgUrl(UserSession.getToken()), "{\"pkg_id\":\"p1\"}");
        pullToRefresh(activity.findViewById(R.id.workbench_swipe));
        assertFalse(texts().contains("您有一个红包待领取 >"));
    }

    private void answerTransfer(int button) {
        openHome();
        click("待接收 >");
        // The tap opens an alert; its positive button accepts the class, its negative button
        // rejects it, and either ends in the same toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        settle();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertFalse(texts().contains("待接收 >"));
    }

    @Test
    public void acceptedClassBecomesOwn() {
        answerTransfer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(texts().contains("班群号:500103"));
        assertEquals(4, loadedClasses());
    }

    @Test
    public void rejectedClassGoesBack() {
        answerTransfer(AlertDialog.BUTTON_NEGATIVE);
        // Rejecting drops the class from what the service loaded.
        assertEquals(3, loadedClasses());
    }

    @Test
    public void classesAndHomeworkOpenTheirScreens() {
        openHome();
        click("班群号:300101");
        assertTrue(top() instanceof MainClassFragment);
        // The class screen joins class number and grade with a newline.
        assertTrue(texts().contains("班群号:300101\n年级:三年级"));
        top().finish();
        click("转移中 >");
        assertTrue(top() instanceof ClassTransferProcessFragment);
        assertTrue(texts().contains("六年级4班(班群号:600104)\n正在转交给张老师老师，等待对方接收"));
        top().finish();
        click("全部作业(待发布2)");
        assertTrue(top() instanceof MainHomeworkFragment);
        assertTrue(texts().contains("口算天天练"));
        top().finish();
        clickItem("第一单元练习");
        assertTrue(top() instanceof HomeworkOverviewFragment);
        assertTrue(texts().contains("第一单元练习\n教材:人教版三年级上\n已提交:32/40\n截止:2026-12-08 12:00"));
        // The defaults make each check fail if the key is unset: opening a real homework must
        // store false, opening the virtual one must store true.
        assertFalse(SharedPrefs.getBoolValue("prefs_virtual_homework", true));
        top().finish();
        clickItem("虚拟体验作业");
        assertTrue(SharedPrefs.getBoolValue("prefs_virtual_homework", false));
        top().finish();
        clickItem("口算天天练");
        assertTrue(top() instanceof MainFragment);
    }

    @Test
    public void createdClassShowsInTheList() {
        openHome();
        click("建班");
        assertTrue(top() instanceof AddGradeClassFragment);
        ((EditText) activity.findViewById(R.id.add_class_name)).setText("5班");
        click("创建");
        assertTrue(top() instanceof MainFragment);
        assertEquals(5, loadedClasses());
    }

    @Test
    public void makeHomeworkListsTheSelectedCourseWithItsParams() {
        selectSubject("1", "语文");
        openHome();
        click("布置作业");
        assertTrue(top() instanceof MakeHomeworkFragment);
        // The course selected before sign-in decides the subject and the question parameters the
        // form shows.
        assertTrue(texts().contains("语文 出题参数:科目1"));
    }

    @Test
    public void taskCardOpensItsPageAndStaysAwayAfterTwoCloses() {
        openHome();
        String url = ApiUrls.getBaseUrl() + "page/task";
        // The task URL is stored when the home loads, before the card is tapped.
        assertEquals(url, SharedPrefs.getStringValue("new_task_url"));
        click("去看看");
        assertTrue(top() instanceof ActivityWebViewFragment);
        assertEquals(url, shadowOf(find(top().getView(), WebView.class)).getLastLoadedUrl());
        top().finish();
        // One close hides the card until the next launch; the second close, counted in
        // prefs_task_close_count, keeps it away after launch too.
        activity.findViewById(R.id.homework_card_close).performClick();
        assertFalse(texts().contains("完成首次布置作业"));
        launch();
        assertTrue(texts().contains("完成首次布置作业"));
        activity.findViewById(R.id.homework_card_close).performClick();
        assertEquals(2, SharedPrefs.getIntValue("prefs_task_close_count"));
        launch();
        assertFalse(texts().contains("完成首次布置作业"));
    }

    @Test
    public void openedRedPacketCreditsItsCoinsAndLeavesTheHome() {
        openHome();
        click("您有一个红包待领取 >");
        assertTrue(top() instanceof ActivityOpenRedPkgFragment);
        assertTrue(texts().contains("新学期开学红包\n50金币"));
        click("开红包");
        assertTrue(top() instanceof MainFragment);
        assertFalse(texts().contains("您有一个红包待领取 >"));
        String url = ApiUrls.getEarnGoldInfoUrl(UserSession.getToken());
        // Read from the server directly: the 80 coins seen before plus the 50 of the packet give
        // 130.
        assertEquals("130", new DataAcquirer<EarnGoldInfo>().get(url, new EarnGoldInfo()).goldCount);
    }

    @Test
    public void refreshBroadcastsAndHomeworkChangesReloadTheClasses() {
        openHome();
        // Four broadcast actions and, as the null entry, a homework-added notice; each round first
        // creates a class on the server, so the count must grow by one per round, from 5 to 9.
        String[] actions = {"com.cyvorio.teacher_homework_refresh", "com.cyvorio.teacher_classgroupchange",
                "com.cyvorio.teacher_class_transfer_changed", "com.cyvorio.teacher_classinfo_changed", null};
        for (int i = 0; i < actions.length; i++) {
            call(ApiUrls.getCreateClassUrl(UserSession.getToken()), "{\"grade\":\"1\",\"class_name\":\"新班\"}");
            if (actions[i] != null) {
                broadcast(new Intent(actions[i]));
            } else {
                ((HomeworkService) activity.getSystemService("com.cyvorio.wb_homeworkservice")).getObserver()
                        .notifyHomeworkAdd("c1");
                settle();
            }
            assertEquals(5 + i, loadedClasses());
        }
    }

    @Test
    public void deletedClassClosesTheScreensAbove() {
        openHome();
        click("班群号:300101");
        // A class-delete broadcast while the class screen is open closes it and leaves the main
        // screen on top.
        broadcast(new Intent("com.cyvorio.teacher_classinfo_changed").putExtra("class_delete", true));
        assertTrue(top() instanceof MainFragment);
    }

    /** The stand-in's list of teachers or classes, as the server keeps them. */
    @SuppressWarnings("unchecked")
    private List<JSONObject> serverList(String name) throws ReflectiveOperationException {
        // Reads the server's private list field so a test can edit seed data before the app loads
        // it; edits show up on the next request.
        Field field = TeacherApiServer.class.getDeclaredField(name);
        field.setAccessible(true);
        return (List<JSONObject>) field.get(server);
    }

    @Test
    public void taskDescriptionShowsOnceALaterTaskHasOne() throws Exception {
        // The first teacher's task: its desc is blanked before the first load and restored before
        // the refresh, so the description only appears after the later load.
        JSONObject task = serverList("teachers").get(0).getJSONObject("task");
        String desc = task.getString("desc");
        task.put("desc", "");
        openHome();
        assertTrue(texts().contains("完成首次布置作业"));
        task.put("desc", desc);
        pullToRefresh(activity.findViewById(R.id.workbench_swipe));
        assertTrue(texts().contains(desc));
    }

    @Test
    public void failedClassListStillShowsTheTaskCard() throws ReflectiveOperationException {
        // a class without an owner makes the server fail the class list
        serverList("classes").add(new JSONObject());
        openHome();
        // The card still shows, so the task does not wait on the class list.
        assertTrue(texts().contains("完成首次布置作业"));
    }

    @Test
    public void failedLoadsStillEndWithTheCachedClasses() {
        openHome();
        // With the server down, the next launch gets no answers: the classes shown are the ones
        // the earlier load stored, and the earn-gold entry is not shown.
        server.stop();
        launch();
        assertTrue(texts().contains("1班"));
        assertFalse(texts().contains("赚金币"));
    }
}
