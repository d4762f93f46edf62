/*
 * Callback handed the list item that a row click concerns.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter;

public interface OnRecyclerViewClickListener<T> {
    void onItemClicked(T item);
}
