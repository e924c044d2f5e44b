/*
 * Stand-in for the maker's fragment framework (com.hyena.framework), which no registry serves:
 * the title bar, empty view and loading view that a BaseUIFragment lays around its content.
 */
package com.hyena.framework.app.fragment;

import android.content.Context;

import com.hyena.framework.app.widget.EmptyView;
import com.hyena.framework.app.widget.LoadingView;
import com.hyena.framework.app.widget.TitleBar;

public class BaseUIFragmentHelper {

    private final TitleBar titleBar;
    private final EmptyView emptyView;
    private final LoadingView loadingView;

    public BaseUIFragmentHelper(BaseUIFragment<?> fragment) {
        Context context = fragment.getActivity();
        titleBar = new TitleBar(context, fragment);
        emptyView = new EmptyView(context);
        loadingView = new LoadingView(context);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public EmptyView getEmptyView() {
        return emptyView;
    }

    public LoadingView getLoadingView() {
        return loadingView;
    }
}
