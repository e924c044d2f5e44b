/*
 * Stand-in for the maker's fragment framework (com.hyena.framework), which no registry serves:
 * the hint a screen shows over its content when there is nothing to show.
 */
package com.hyena.framework.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.base.utils.UIUtils;

public class EmptyView extends LinearLayout {

    private final TextView titleView;
    private final TextView hintView;

    public EmptyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.DKGRAY);
        titleView.setTextSize(16);
        addView(titleView);
        hintView = new TextView(context);
        hintView.setTextColor(Color.GRAY);
        addView(hintView);
    }

    public void showHint(String hint) {
        showEmpty(null, hint);
    }

    public void showEmpty(String title, String hint) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        hintView.setText(hint);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Margins in dp. */
    public void setMargin(int left, int top, int right, int bottom) {
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        params.setMargins(UIUtils.dip2px(left), UIUtils.dip2px(top), UIUtils.dip2px(right), UIUtils.dip2px(bottom));
        setLayoutParams(params);
    }
}
