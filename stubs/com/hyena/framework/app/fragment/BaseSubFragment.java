/*
 * Stand-in for the maker's fragment framework (com.hyena.framework), which no registry serves:
 * a screen that puts other screens on top of it in the hosting activity's content view.
 */
package com.hyena.framework.app.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

public class BaseSubFragment extends Fragment {

    /** Tag of every screen shown on top of the activity's root screen. */
    public static final String TAG_SCREEN = "screen";

    /** The screen on top of the activity's content view, or null. */
    public static BaseSubFragment getTopFragment(FragmentActivity activity) {
        Fragment top = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return top instanceof BaseSubFragment ? (BaseSubFragment) top : null;
    }

    /** Puts the fragment on top of every screen of the hosting activity. */
    public void showFragment(BaseSubFragment fragment) {
        FragmentActivity activity = getActivity();
        BaseSubFragment previous = getTopFragment(activity);
        if (previous != null) {
            previous.onResumeChanged(false);
            previous.setVisibleToUser(false);
        }
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, TAG_SCREEN).commitNowAllowingStateLoss();
    }

    /** Closes this screen. */
    public void finish() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(this).commitNowAllowingStateLoss();
            onTopChanged(activity);
        }
    }

    /** Closes every screen shown above the activity's root screen. */
    public void removeAllFragment() {
        FragmentActivity activity = getActivity();
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment != null && TAG_SCREEN.equals(fragment.getTag())) {
                transaction.remove(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
        onTopChanged(activity);
    }

    private static void onTopChanged(FragmentActivity activity) {
        BaseSubFragment top = getTopFragment(activity);
        if (top != null) {
            top.onResumeChanged(true);
            top.setVisibleToUser(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null && getTopFragment(getActivity()) == this) {
            onResumeChanged(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null && getTopFragment(getActivity()) == this) {
            onResumeChanged(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setVisibleToUser(isVisibleToUser);
    }

    /** Called when this screen becomes the visible top one, or stops being it. */
    public void onResumeChanged(boolean isResume) {
    }

    /** Called when this pager page or screen becomes visible or hidden. */
    public void setVisibleToUser(boolean show) {
    }

    /** The back key and others reach the top screen first; false leaves them to the activity. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
