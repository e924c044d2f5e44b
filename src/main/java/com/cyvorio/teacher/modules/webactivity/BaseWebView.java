/*
 * WebView with JavaScript turned on, plus a "teacher" script object exposed to the page. Page
 * loading, errors and progress reach one OnWebViewListener through the view and chrome clients.
 * Script calls arrive through ScriptBridge, which re-posts them to the UI thread and drops them
 * once the fragment set through setFragment has lost its activity. setOnWebViewListener has to be
 * called before a page loads, because every callback uses the listener directly.
 */
package com.cyvorio.teacher.modules.webactivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.UiThreadHandler;

/**
 * A web page whose client events and script bridge ("teacher" in the page) reach a listener.
 */
public class BaseWebView extends WebView {

    /**
     * Set by the page: the back key goes to the page's onBackPressed.
     */
    public boolean interceptBack;
    /**
     * Used only to detect that the screen has closed. While it is null, script calls are always
     * delivered.
     */
    private BaseUIFragment<?> fragment;
    /**
     * The single receiver of every client and bridge callback.
     */
    private OnWebViewListener listener;

    public BaseWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        // Pages call the bridge's @JavascriptInterface methods on the "teacher" object.
        addJavascriptInterface(new ScriptBridge(), "teacher");
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                listener.onUrlLoading(view, url);
                // Returning false lets the WebView load the URL itself after the listener has been
                // told.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                listener.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                listener.onProgressChanged(view, newProgress);
            }
        });
    }

    public void setFragment(BaseUIFragment<?> fragment) {
        this.fragment = fragment;
    }

    public void setOnWebViewListener(OnWebViewListener listener) {
        this.listener = listener;
    }

    /**
     * Runs a function of the page.
     */
    public void callJs(String function) {
        // Example: callJs("refresh") loads "javascript:refresh()", which calls the page's global
        // function with no arguments.
        loadUrl("javascript:" + function + "()");
    }

    public interface OnWebViewListener {
        void onUrlLoading(WebView view, String url);

        void onPageStarted(WebView view, String url, Bitmap bitmap);

        void onPageFinished(WebView view, String url);

        void onScriptCall(String eventType, String eventData);

        void onReceivedError(WebView view, int errorCode, String desc, String failingURL);

        void onReady();

        void onProgressChanged(WebView view, int progress);

        void onScriptEvent(String eventType, String eventData);
    }

    /**
     * Called by the page's scripts on their own thread; each call is handed to the UI thread
     * while the page's screen is open.
     */
    public class ScriptBridge {
        @JavascriptInterface
        public void onScriptCall(String eventType, String eventData) {
            post(0, eventType, eventData);
        }

        @JavascriptInterface
        public void onScriptEvent(String eventType, String eventData) {
            post(1, eventType, eventData);
        }

        @JavascriptInterface
        public void onReady() {
            post(2, null, null);
        }

        @JavascriptInterface
        public void interceptBack(boolean intercept) {
            post(intercept ? 3 : 4, null, null);
        }

        /**
         * Codes: 0 is onScriptCall, 1 is onScriptEvent, 2 is onReady, 3 turns interceptBack on and
         * 4 turns it off.
         */
        private void post(final int call, final String eventType, final String eventData) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Once the fragment is detached, pending calls are discarded rather than
                    // delivered to a closed screen.
                    if (fragment != null && fragment.getActivity() == null) {
                        return;
                    }
                    if (call == 0) {
                        listener.onScriptCall(eventType, eventData);
                    } else if (call == 1) {
                        listener.onScriptEvent(eventType, eventData);
                    } else if (call == 2) {
                        listener.onReady();
                    } else {
                        // Runs on the UI thread, so interceptBack is written only from there.
                        interceptBack = call == 3;
                    }
                }
            });
        }
    }
}
