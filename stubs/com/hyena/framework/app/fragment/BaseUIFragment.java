/*
 * Stand-in for the maker's fragment framework (com.hyena.framework), which no registry serves:
 * a screen with a title bar, an empty view and a loading view around its content, and loads that
 * run onProcess on a background thread and hand the result back on the UI thread.
 */
package com.hyena.framework.app.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hyena.framework.app.fragment.cache.CacheTask;
import com.hyena.framework.app.widget.EmptyView;
import com.hyena.framework.app.widget.LoadingView;
import com.hyena.framework.app.widget.TitleBar;
import com.hyena.framework.network.BaseObject;
import com.hyena.framework.utils.UiThreadHandler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class BaseUIFragment<T extends BaseUIFragmentHelper> extends BaseSubFragment {

    public enum AnimType {
        ANIM_NONE
    }

    private T presenter;
    private View contentView;
    private boolean slideable;

    public static BaseUIFragment newFragment(Context context, Class<?> cls, Bundle args) {
        return (BaseUIFragment) Fragment.instantiate(context, cls.getName(), args);
    }

    public static BaseUIFragment newFragment(Context context, Class<?> cls, Bundle args, AnimType animType) {
        return newFragment(context, cls, args);
    }

    /** Whether the screen may be closed by sliding it away. */
    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateImpl(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = createPresenter();
        contentView = onCreateViewImpl(savedInstanceState);
        FrameLayout frame = new FrameLayout(getActivity());
        if (contentView != null) {
            frame.addView(contentView);
        }
        frame.addView(getEmptyView());
        frame.addView(getLoadingView());
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setClickable(true);
        root.addView(getTitleBar());
        root.addView(frame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    /** The presenter class is the first type argument that a subclass gives BaseUIFragment. */
    @SuppressWarnings("unchecked")
    private T createPresenter() {
        for (Class<?> cls = getClass(); cls != BaseUIFragment.class; cls = cls.getSuperclass()) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class && BaseUIFragmentHelper.class.isAssignableFrom((Class<?>) arg)) {
                    try {
                        return (T) ((Class<?>) arg).getConstructor(BaseUIFragment.class).newInstance(this);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return (T) new BaseUIFragmentHelper(this);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreatedImpl(contentView == null ? view : contentView, savedInstanceState);
    }

    @Override
    public final void onDestroyView() {
        onDestroyViewImpl();
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        onDestroyImpl();
        super.onDestroy();
    }

    public void onCreateImpl(Bundle savedInstanceState) {
    }

    public View onCreateViewImpl(Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
    }

    public void onDestroyViewImpl() {
    }

    public void onDestroyImpl() {
    }

    public T getPresenter() {
        return presenter;
    }

    public TitleBar getTitleBar() {
        return presenter.getTitleBar();
    }

    public EmptyView getEmptyView() {
        return presenter.getEmptyView();
    }

    public LoadingView getLoadingView() {
        return presenter.getLoadingView();
    }

    public Object getSystemService(String name) {
        return getActivity().getSystemService(name);
    }

    /**
     * Runs onPreAction now, then on a background thread the cached copy (to onCacheLoaded) and
     * onProcess; its result goes to onGet when a response arrived and parsed, else to onFail.
     */
    public void loadData(final int action, final int type, final Object... params) {
        onPreAction(action, type);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseObject result = null;
                try {
                    CacheTask cacheTask = buildCacheTask(action, type, params);
                    final BaseObject cached = cacheTask == null ? null : cacheTask.load();
                    if (cached != null) {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    onCacheLoaded(action, type, cached);
                                }
                            }
                        });
                    }
                    result = onProcess(action, type, params);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                final BaseObject response = result;
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        if (response != null && response.isAvailable()) {
                            onGet(action, type, response, params);
                        } else {
                            onFail(action, type, response, params);
                        }
                    }
                });
            }
        }, "loadData").start();
    }

    public void onPreAction(int action, int type) {
        if (type == 1) {
            getLoadingView().showLoading();
        }
    }

    public CacheTask buildCacheTask(int action, int type, Object... params) {
        return null;
    }

    public BaseObject onProcess(int action, int type, Object... params) {
        return null;
    }

    public void onCacheLoaded(int action, int type, BaseObject result) {
    }

    public void onGet(int action, int type, BaseObject result, Object... params) {
        getLoadingView().hide();
        getEmptyView().hide();
    }

    public void onFail(int action, int type, BaseObject result, Object... params) {
        getLoadingView().hide();
        getEmptyView().showHint("加载失败，请稍后再试");
    }
}
