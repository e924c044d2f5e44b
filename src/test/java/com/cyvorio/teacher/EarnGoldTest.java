/*
 * Tests the earn-gold screen, MainEarngoldFragment, reached from the home screen after signing in
 * as the seeded teacher: what it shows from the server's answer, where its mall and activity rows
 * lead, how refresh, resume and server failure change it, how the session token is joined to the
 * mall and invite URLs, and how the activity web page passes page and script events to its hooks
 * and handles back.
 */
package com.cyvorio.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvorio.teacher.base.bean.EarnGoldInfo;
import com.cyvorio.teacher.base.online.api.ApiUrls;
import com.cyvorio.teacher.modules.activities.EarnGoldDetailFragment;
import com.cyvorio.teacher.modules.activities.MainEarngoldFragment;
import com.cyvorio.teacher.modules.profile.ActivityWebViewFragment;
import com.cyvorio.teacher.modules.utils.UserSession;
import com.cyvorio.teacher.modules.webactivity.BaseWebView;
import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EarnGoldTest extends AppTestSupport {

    /**
     * Most tests start here; the click lands on the home entry with that text and settles, so the
     * earn-gold fragment is on top.
     */
    private void openEarnGold() {
        loginAs("device-wang");
        launch();
        click("赚金币");
    }

    /**
     * Searches the top fragment's view, so it finds the page opened last.
     */
    private WebView webView() {
        return find(top().getView(), WebView.class);
    }

    @Test
    public void earnGoldShowsGoldMallAndActivities() {
        openEarnGold();
        assertTrue(top() instanceof MainEarngoldFragment);
        List<String> texts = texts();
        assertTrue(texts.containsAll(Arrays.asList("80", "金币商城 >", "邀请老师赚金币", "马上邀请 >", "128人进行中...",
                "即将开放 >", "马上参加 >")));
        // an unknown type shows no status
        assertEquals(Arrays.asList("更多活动", "敬请期待", "0人进行中..."),
                texts.subList(texts.indexOf("更多活动"), texts.indexOf("更多活动") + 3));
        // The item background keeps a 690:330 ratio: e.g. a width of 1000 must come with a height
        // of (int) 478.26 = 478.
        ViewGroup.LayoutParams image = activity.findViewById(R.id.item_bg).getLayoutParams();
        assertEquals((int) (image.width * 330f / 690f), image.height);
    }

    @Test
    public void withoutMallOrActivitiesTheHintShows() {
        // The other seeded device gets an answer without mall or activities, so the hint replaces
        // them.
        loginAs("device-li");
        launch();
        click("赚金币");
        assertFalse(texts().contains("金币商城 >"));
        assertTrue(texts().contains("活动正在建设中，请耐心等待"));
    }

    @Test
    public void mallAndActivitiesOpenTheirPages() {
        openEarnGold();
        String base = ApiUrls.getBaseUrl();
        String token = UserSession.getToken();
        click("金币商城 >");
        assertTrue(texts().contains("金币商城"));
        // The mall opens a web page at the mall URL with the session token as its only query
        // parameter.
        assertEquals(base + "page/mall?token=" + token, shadowOf(webView()).getLastLoadedUrl());
        top().finish();
        settle();
        // the second tap on the invite comes before the list reloads
        for (int i = 0; i < 2; i++) {
            clickItem("邀请老师赚金币");
            // The invite URL gets the token first, then the activity id, type and user name
            // appended.
            assertEquals(base + "page/invite?token=" + token + "&activityId=a1&type=1&username=王老师",
                    shadowOf(webView()).getLastLoadedUrl());
            top().finish();
        }
        clickItem("邀请学生赚金币");
        // An activity whose page is not open yet gives a toast instead of a new screen.
        assertEquals("活动暂未开放，请耐心等待", ShadowToast.getTextOfLatestToast());
        clickItem("开学红包活动");
        // An activity of another kind opens the native detail fragment with its description.
        assertTrue(top() instanceof EarnGoldDetailFragment);
        assertTrue(texts().contains("布置三次作业领取开学红包"));
    }

    @Test
    public void refreshAndResumeReloadAndAFailureHidesTheMall() throws ReflectiveOperationException {
        openEarnGold();
        // Opening the red packet through the server directly raises the gold count; the screen
        // only shows 130 after the pull to refresh.
        call(ApiUrls.getOpenRedPkgUrl(UserSession.getToken()), "{\"pkg_id\":\"p1\"}");
        pullToRefresh(activity.findViewById(R.id.refresh_layout));
        assertTrue(texts().contains("130"));
        clickItem("开学红包活动");
        // With the server stopped before returning, the reload on resume fails, and the failed
        // load hides the mall and shows the same hint as an empty answer.
        server.stop();
        top().finish();
        settle();
        assertFalse(texts().contains("金币商城 >"));
        assertTrue(texts().contains("活动正在建设中，请耐心等待"));
    }

    @Test
    public void tokenIsJoinedToMallAndInviteUrls() throws Exception {
        openEarnGold();
        String token = UserSession.getToken();
        // Each pair is the URL the server sends and the URL the page must load: the token is added
        // with ? or & depending on what the URL already has, a trailing ? or & is reused, and a
        // URL that already carries a token is left as it is.
        String[][] cases = {{"http://h/p", "http://h/p?token=" + token}, {"http://h/p?a=1", "http://h/p?a=1&token=" + token},
                {"http://h/p?", "http://h/p?token=" + token}, {"http://h/p?a=1&", "http://h/p?a=1&token=" + token},
                {"http://h/p?token=x", "http://h/p?token=x"}};
        for (String[] c : cases) {
            showInfo(c[0]);
            click("金币商城 >");
            assertEquals(c[1], shadowOf(webView()).getLastLoadedUrl());
            top().finish();
            showInfo(c[0]);
            // The row titled 邀请 comes from showInfo; its URL gets the same token handling plus the
            // activity parameters.
            clickItem("邀请");
            assertEquals(c[1] + "&activityId=a9&type=1&username=王老师", shadowOf(webView()).getLastLoadedUrl());
            top().finish();
        }
    }

    /** Hands the earn-gold screen an answer with the URL as mall and invite URL. */
    private void showInfo(String url) throws Exception {
        // Settles first so a reload started by the previous finish() cannot overwrite the answer
        // handed in below.
        settle();
        EarnGoldInfo info = new EarnGoldInfo();
        // Built as JSON so it goes through the same parsing as a server answer; type 1 is the kind
        // whose page opens the invite URL.
        info.parseBody(new JSONObject().put("mallUrl", url).put("activities", new JSONArray().put(new JSONObject()
                .put("activityId", "a9").put("type", 1).put("title", "邀请").put("url", url))).toString());
        ((MainEarngoldFragment) top()).onGet(1, 2, info);
        settle();
    }

    /**
     * Page fragment that records each hook call in order as a string, so the test can compare the
     * whole sequence at once.
     */
    public static class RecordingPage extends ActivityWebViewFragment {
        final List<String> events = new ArrayList<>();

        @Override
        public void onUrlLoading(String url) {
            events.add("url " + url);
        }

        @Override
        public void onPageStarted() {
            events.add("started");
        }

        @Override
        public void onPageFinished() {
            events.add("finished");
        }

        @Override
        public void onProgressChanged(WebView wv, int progress) {
            events.add("progress " + progress);
        }

        @Override
        public void onScriptCall(String eventType, String eventData) {
            events.add("call " + eventType + eventData);
        }

        @Override
        public void onScriptEvent(String eventType, String eventData) {
            events.add("event " + eventType + eventData);
        }

        @Override
        public void onWebViewReady() {
            events.add("ready");
        }

        @Override
        public void onReceivedError(WebView wv, int errorCode, String desc, String failingURL) {
            // The test expects false here and true afterwards, so loadFailed is set only after
            // this hook returns.
            events.add("error " + loadFailed);
        }
    }

    @Test
    public void pageEventsReachTheHooksUntilALoadError() {
        openEarnGold();
        Bundle args = new Bundle();
        args.putString("title", "活动页");
        args.putString("url", ApiUrls.getBaseUrl() + "page/a");
        // Opens the recording page over the earn-gold screen with a title and URL in its
        // arguments.
        top().showFragment((BaseSubFragment) BaseUIFragment.newFragment(activity, RecordingPage.class, args));
        RecordingPage page = (RecordingPage) top();
        WebView view = webView();
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The clients the page installed are driven by hand, since Robolectric's WebView loads
        // nothing; each call should reach one hook, in order.
        client.shouldOverrideUrlLoading(view, "u1");
        client.onPageStarted(view, "u1", null);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 50);
        client.onPageFinished(view, "u1");
        // The object the page registered for script under the name teacher; calling it acts as
        // script in the page would.
        BaseWebView.ScriptBridge bridge = (BaseWebView.ScriptBridge) shadowOf(view).getJavascriptInterface("teacher");
        bridge.onScriptCall("share", "1");
        bridge.onScriptEvent("pay", "2");
        bridge.onReady();
        settle();
        // After the load error, the next start and finish reach no hook: the expected list ends at
        // the error.
        client.onReceivedError(view, -2, "down", "u1");
        client.onPageStarted(view, "u1", null);
        client.onPageFinished(view, "u1");
        assertEquals(Arrays.asList("url u1", "started", "progress 50", "finished", "call share1", "event pay2", "ready",
                "error false"), page.events);
        assertTrue(page.loadFailed);
        settle();
        // The failure text shows while the title bar keeps the page's title.
        assertTrue(texts().contains("加载页面失败"));
        assertTrue(texts().contains("活动页"));
    }

    @Test
    public void backGoesToThePageOnlyWhileItInterceptsIt() {
        openEarnGold();
        click("金币商城 >");
        BaseWebView view = (BaseWebView) webView();
        BaseWebView.ScriptBridge bridge = (BaseWebView.ScriptBridge) shadowOf(view).getJavascriptInterface("teacher");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The page asks to handle back; the activity's back then loads the page's onBackPressed
        // script instead of closing.
        bridge.interceptBack(true);
        settle();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("javascript:onBackPressed()", shadowOf(view).getLastLoadedUrl());
        assertTrue(top() instanceof ActivityWebViewFragment);
        // Once released, back closes the page and the earn-gold screen is on top again.
        bridge.interceptBack(false);
        settle();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        settle();
        assertTrue(top() instanceof MainEarngoldFragment);
    }
}
