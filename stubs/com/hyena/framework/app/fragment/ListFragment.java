/*
 * Stand-in for the maker's fragment framework (com.hyena.framework), which no registry serves:
 * a list screen. Type 1 loads the first page (default load, pull to refresh), type 2 the next one
 * when the list is scrolled to its end.
 */
package com.hyena.framework.app.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.hyena.framework.app.widget.LoadMoreListView;
import com.hyena.framework.network.BaseObject;

import java.util.List;

public abstract class ListFragment<P extends BaseUIFragmentHelper, T> extends BaseUIFragment<P> {

    protected BaseListAdapter<T> listAdapter;
    private SwipeRefreshLayout refreshLayout;
    private boolean loadMoreEnabled = true;
    private boolean loadMoreDisabled;
    private boolean loading;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        refreshLayout = buildRefreshLayout();
        LoadMoreListView listView = buildListView();
        if (listView.getParent() == null) {
            refreshLayout.addView(listView);
        }
        listAdapter = buildListAdapter();
        listView.setAdapter(listAdapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(1, 1);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (total > 0 && first + visible >= total && loadMoreEnabled && !loadMoreDisabled && !loading) {
                    loadData(1, 2);
                }
            }
        });
        return refreshLayout;
    }

    protected SwipeRefreshLayout buildRefreshLayout() {
        return new SwipeRefreshLayout(getActivity());
    }

    protected LoadMoreListView buildListView() {
        return new LoadMoreListView(getActivity());
    }

    protected abstract BaseListAdapter<T> buildListAdapter();

    public abstract List<T> convertData(BaseObject result);

    protected void onShowEmptyView() {
        getEmptyView().showHint("暂无数据");
    }

    public void loadDefaultData() {
        loadData(1, 1);
    }

    /** No page after the first is ever loaded. */
    public void disableLoadMore() {
        loadMoreDisabled = true;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    @Override
    public void loadData(int action, int type, Object... params) {
        loading = true;
        super.loadData(action, type, params);
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... params) {
        super.onGet(action, type, result, params);
        loading = false;
        refreshLayout.setRefreshing(false);
        List<T> items = convertData(result);
        if (type == 1) {
            loadMoreEnabled = true;
            listAdapter.setItems(items);
            if (items == null || items.isEmpty()) {
                onShowEmptyView();
            }
        } else if (items == null || items.isEmpty()) {
            loadMoreEnabled = false;
        } else {
            listAdapter.addItems(items);
        }
    }

    @Override
    public void onFail(int action, int type, BaseObject result, Object... params) {
        super.onFail(action, type, result, params);
        loading = false;
        refreshLayout.setRefreshing(false);
    }
}
