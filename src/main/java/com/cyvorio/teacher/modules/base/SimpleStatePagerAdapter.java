/*
 * Serves a caller-supplied list of fragments to a ViewPager, treating a null list as empty.
 */
package com.cyvorio.teacher.modules.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Viewpager适配器
 */
public class SimpleStatePagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {

    private List<T> items;

    public SimpleStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * set list<?>
     */
    public void setItems(List<T> items) {
        // Stores the list by reference and does not call notifyDataSetChanged, so the pager sees
        // the change only after the caller notifies it.
        this.items = items;
    }

    @Override
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

}
