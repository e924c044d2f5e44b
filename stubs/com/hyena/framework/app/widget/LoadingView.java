/*
 * Stand-in for the maker's fragment framework (com.hyena.framework), which no registry serves:
 * the spinner a screen shows over its content while it loads.
 */
package com.hyena.framework.app.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingView extends LinearLayout {

    public LoadingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        addView(text);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
