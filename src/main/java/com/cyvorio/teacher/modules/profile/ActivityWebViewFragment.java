/*
 * Web page screen that takes "url" and an optional "title" from its arguments. The BaseWebView is
 * created in onCreateViewImpl and handed to the base class through bindWebView. onViewCreatedImpl
 * sets the title, using an empty string when none is given, and then loads the URL.
 */
package com.cyvorio.teacher.modules.profile;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.teacher.modules.base.BaseWebViewFragment;
import com.cyvorio.teacher.modules.webactivity.BaseWebView;

/**
 * A web page (args title, url).
 */
public class ActivityWebViewFragment extends BaseWebViewFragment {

    private BaseWebView webView;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        webView = new BaseWebView(getActivity());
        bindWebView(webView);
        return webView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        // The base setup runs before the title bar is used and before the page loads.
        super.onViewCreatedImpl(view, savedInstanceState);
        String title = getArguments().getString("title");
        getPresenter().getTitleBar().setTitle(title == null ? "" : title);
        webView.loadUrl(getArguments().getString("url"));
    }
}
