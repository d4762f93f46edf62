/*
 * Base view holder whose subclasses fill their row from one presentable item and attach the click
 * listener each time the adapter binds.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.RecyclableListItemPresentable;

public abstract class BaseRecyclableItemViewHolder<T extends RecyclableListItemPresentable, L extends OnRecyclerViewClickListener> extends RecyclerView.ViewHolder {

    public BaseRecyclableItemViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBind(T data, L listener);
}
