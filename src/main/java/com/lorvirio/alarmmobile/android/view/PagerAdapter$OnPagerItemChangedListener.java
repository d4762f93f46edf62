package com.lorvirio.alarmmobile.android.view;

/**
 * Callback from a pager to its owner; P is the presentable type of the pages.
 */
public interface PagerAdapter$OnPagerItemChangedListener<P> {
    /**
     * Called when the pager item changes.
     * @param index The index of the page changed.
     */
    void notifyItemChanged(int index);

    /**
     * Called when a pager item is selected.
     * @param presentable The presentable that was selected.
     */
    void notifyItemSelected(P presentable);
}
