/*
 * Horizontal layout made of an EditText and a "清除" text button. The button is visible only while
 * the input has text, and tapping it empties the input. Callers reach the inner EditText through
 * getEditText or the setters, which pass straight through to it.
 */
package com.cyvorio.teacher.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An input with a button that clears it, shown while there is text. android:hint is the input's.
 */
public class CleanableEditText extends LinearLayout {

    private final EditText editText;
    private final TextView clearButton;

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        // Only the hint attribute is requested, so index 0 is android:hint. The TypedArray is
        // recycled as soon as it has been read.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        editText.setHint(array.getText(0));
        array.recycle();
        // Width 0 with weight 1 gives the input all the space the clear button does not use.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        clearButton = new TextView(context);
        clearButton.setText("清除");
        clearButton.setPadding(20, 20, 20, 20);
        clearButton.setVisibility(GONE);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text triggers afterTextChanged, which hides the button again.
                editText.setText("");
            }
        });
        addView(clearButton);
        editText.addTextChangedListener(new DefaultTextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, typed or set in code, so the button always follows the
                // current length.
                clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public void setHintTextColor(int color) {
        editText.setHintTextColor(color);
    }

    public void setMaxLength(int length) {
        // Replaces every existing filter with a single length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setTextChangeListener(TextWatcher listener) {
        // Adds a watcher and keeps the earlier ones, including the one that drives the clear
        // button. Repeated calls stack up.
        editText.addTextChangedListener(listener);
    }

    /**
     * Empty TextWatcher, so subclasses override only the callbacks they need.
     */
    public static class DefaultTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
