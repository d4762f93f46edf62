package com.lorvirio.alarmmobile.android.feature.common.view;

import android.view.View;

/**
 * One page of a card's view pager, showing one item.
 */
public interface CardPagerPage<T> {
    View getPage();

    /**
     * Redraws the page from the item it holds.
     */
    void refresh();

    /**
     * Replaces the item the page holds and redraws it.
     */
    void refresh(T item);
}
