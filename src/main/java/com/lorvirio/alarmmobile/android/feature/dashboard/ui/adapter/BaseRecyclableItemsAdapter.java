/*
 * Base RecyclerView adapter that keeps its own copy of the items and hands each view holder its
 * item plus the one listener given at construction; subclasses create the holders.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.RecyclableListItemPresentable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclableItemsAdapter<T extends RecyclableListItemPresentable, VH extends BaseRecyclableItemViewHolder, L extends OnRecyclerViewClickListener>
        extends RecyclerView.Adapter<VH> {

    private L listener;
    private ArrayList<T> mData = new ArrayList<>();

    public BaseRecyclableItemsAdapter(L listener) {
        this.listener = listener;
    }

    /**
     * A null list is ignored and the old items stay; otherwise the items are copied in and the
     * whole list redraws.
     */
    public void setItems(List<T> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.onBind(mData.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

}
