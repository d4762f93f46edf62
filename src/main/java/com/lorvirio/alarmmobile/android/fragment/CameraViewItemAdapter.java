/*
 * Base RecyclerView adapter that holds an item list and a layout resource id. onCreateViewHolder
 * passes an inflater built from the parent's context to the subclass's createViewHolder, and the
 * item count always follows the list last given to setAdapterItems.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class CameraViewItemAdapter<T extends RecyclerView.ViewHolder, V> extends RecyclerView.Adapter<T> {
    /**
     * Starts empty, so getItemCount returns 0 before any items are set.
     */
    protected List<V> mItems = new ArrayList<>();
    protected final int mLayout;

    CameraViewItemAdapter(int layout) {
        mLayout = layout;
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return createViewHolder(parent, viewType, inflater);
    }

    public abstract T createViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater);

    /**
     * Swaps in the caller's list reference and does not call any notify method. A null list makes
     * getItemCount throw.
     */
    void setAdapterItems(List<V> items) {
        mItems = items;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
