/*
 * Base fragment for screens that host a BaseWebView: bindWebView routes the view's listener events
 * to overridable no-op hooks, and the Back key can be handed to the page's script. A subclass
 * passes its view to bindWebView and overrides only the hooks it needs. After a load error,
 * loadFailed is true, which suppresses the page-started and page-finished hooks; the error also
 * puts a failure hint in the empty view.
 */
package com.cyvorio.teacher.modules.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.teacher.modules.utils.FragmentPresenter;
import com.cyvorio.teacher.modules.webactivity.BaseWebView;

/**
 * Webview
 */
public class BaseWebViewFragment extends BaseUIFragment<FragmentPresenter> {

    private BaseWebView webView;
    /**
     * Cleared in onCreateImpl and set by the first received error; it is public, so a subclass or
     * caller can clear it to let start and finish hooks run again.
     */
    public boolean loadFailed;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        loadFailed = false;
    }

    /**
     * Hooks fire only for web view events after this call; setFragment also gives the web view a
     * reference back to this fragment.
     */
    public void bindWebView(BaseWebView webView) {
        this.webView = webView;
        this.webView.setFragment(this);
        this.webView.setOnWebViewListener(new BaseWebView.OnWebViewListener() {
            @Override
            public void onUrlLoading(WebView view, String url) {
                // Empty URLs are not passed on to the hook.
                if (!TextUtils.isEmpty(url)) {
                    BaseWebViewFragment.this.onUrlLoading(url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                if (!loadFailed) {
                    BaseWebViewFragment.this.onPageStarted();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!loadFailed) {
                    BaseWebViewFragment.this.onPageFinished();
                }
            }

            @Override
            public void onScriptCall(String eventType, String eventData) {
                BaseWebViewFragment.this.onScriptCall(eventType, eventData);
            }

            @Override
            public void onReceivedError(WebView wv, int errorCode, String desc, String failingURL) {
                // The hint is shown before the subclass hook runs, and loadFailed is set only
                // after it, so the hook still sees false on the first error.
                getPresenter().getEmptyView().showHint("加载页面失败");
                BaseWebViewFragment.this.onReceivedError(wv, errorCode, desc, failingURL);
                loadFailed = true;
            }

            @Override
            public void onReady() {
                BaseWebViewFragment.this.onWebViewReady();
            }

            @Override
            public void onProgressChanged(WebView wv, int progress) {
                BaseWebViewFragment.this.onProgressChanged(wv, progress);
            }

            @Override
            public void onScriptEvent(String eventType, String eventData) {
                BaseWebViewFragment.this.onScriptEvent(eventType, eventData);
            }
        });
    }

    // 以下回调由子类按需重写

    public void onUrlLoading(String url) {

    }

    public void onScriptCall(String eventType, String eventData) {
    }

    public void onPageStarted() {
    }

    public void onPageFinished() {
    }

    public void onWebViewReady() {
    }

    public void onReceivedError(WebView wv, int errorCode, String desc, String failingURL) {

    }

    public void onProgressChanged(WebView wv, int progress) {

    }

    public void onScriptEvent(String eventType, String eventData) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back goes to the page only while the web view's interceptBack is set; the page's
        // onBackPressed script then handles it and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.interceptBack) {
            webView.callJs("onBackPressed");
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
