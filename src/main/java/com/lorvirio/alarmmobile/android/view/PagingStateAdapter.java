/*
 * Holds a pager's items and selected index and forwards page changes and selections to an optional
 * listener. With no listener set, both forwarding calls do nothing.
 */
package com.lorvirio.alarmmobile.android.view;

import java.util.List;

public class PagingStateAdapter implements StateAdapter {

    protected PagerAdapter$OnPagerItemChangedListener mOnItemSelectedListener;

    protected List mItems;

    protected int mSelectedIndex;

    public List getItems() {
        return mItems;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void onPagerItemChanged(int selectedIndex) {
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.notifyItemChanged(selectedIndex);
        }
    }

    /**
     * The presentable is passed on untyped, matching the raw listener field.
     */
    public void onPagerItemSelected(Object presentable) {
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.notifyItemSelected(presentable);
        }
    }
}
