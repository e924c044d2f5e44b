/*
 * Stand-in for the maker's fragment framework (com.hyena.framework), which no registry serves:
 * a screen's title bar, hidden until the screen sets a title.
 */
package com.hyena.framework.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.base.utils.UIUtils;
import com.hyena.framework.app.fragment.BaseSubFragment;

public class TitleBar extends LinearLayout {

    private final TextView backView;
    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;

    public TitleBar(Context context, final BaseSubFragment fragment) {
        super(context);
        setVisibility(GONE);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFF1E88E5);
        setMinimumHeight(UIUtils.dip2px(48));
        backView = addText("返回", 0);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.finish();
            }
        });
        leftView = addText(null, 0);
        leftView.setVisibility(GONE);
        titleView = addText(null, 1);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        rightView = addText(null, 0);
        rightView.setVisibility(GONE);
    }

    private TextView addText(String text, float weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(15);
        view.setPadding(UIUtils.dip2px(12), 0, UIUtils.dip2px(12), 0);
        addView(view, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    public void setTitle(String title) {
        titleView.setText(title);
        setVisibility(VISIBLE);
    }

    public void setBackBtnVisible(boolean visible) {
        backView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftMoreTxt(String text, OnClickListener listener) {
        leftView.setText(text);
        leftView.setOnClickListener(listener);
        leftView.setVisibility(VISIBLE);
    }

    public TextView getTitleLeftText() {
        return leftView;
    }

    public void setRightMoreTxt(String text, OnClickListener listener) {
        rightView.setText(text);
        rightView.setOnClickListener(listener);
        rightView.setVisibility(VISIBLE);
    }
}
