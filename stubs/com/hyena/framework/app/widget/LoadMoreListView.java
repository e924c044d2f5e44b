/*
 * Stand-in for the maker's fragment framework (com.hyena.framework), which no registry serves:
 * the list of a ListFragment, which loads the next page when scrolled to its end.
 */
package com.hyena.framework.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class LoadMoreListView extends ListView {

    public LoadMoreListView(Context context) {
        super(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
