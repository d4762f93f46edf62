/*
 * Base fragment for community watch lists that shows presentables in a vertical RecyclerView.
 * onViewCreated finds the list by a fixed id and gives it a linear layout manager and the adapter
 * supplied by the subclass. It keeps that adapter so setListItems, a method of the view interface,
 * can push new items to it. It also returns fixed values for the title and history flags and
 * clears the refreshing state when the progress indicator is dismissed.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchBasePresentable;
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.view.CommunityWatchBaseView;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.BaseRecyclableItemViewHolder;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.BaseRecyclableItemsAdapter;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.OnRecyclerViewClickListener;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

import java.util.ArrayList;

public abstract class CommunityWatchBaseRecyclerFragment<C extends AlarmClient, V extends CommunityWatchBaseView<P, I>, P extends AlarmPresenter<V, C>, I extends CommunityWatchBasePresentable, A extends BaseRecyclableItemsAdapter<I, ? extends BaseRecyclableItemViewHolder, OnRecyclerViewClickListener<I>>>
        extends AlarmMvpFragment<C, V, P> implements CommunityWatchBaseView<P, I>, OnRecyclerViewClickListener<I> {

    /**
     * Null until onViewCreated, so setListItems must not run before the view exists.
     */
    protected A adapter;

    private LinearLayoutManager getLinearLayoutManager(){
       // A LinearLayoutManager is vertical by default; a new instance is made on each call.
       return new LinearLayoutManager(getContext());
    }

    @Override
    public void setListItems(ArrayList<I> presentables) {
        adapter.setItems(presentables);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView)view.findViewById(getRecyclerViewLayoutId());
        recyclerView.setLayoutManager(getLinearLayoutManager());
        // The subclass supplies a fresh adapter each time the view is created, replacing any
        // previous one.
        adapter = getRecyclerViewAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void dismissProgressIndicator() {
        // Dismissing progress ends the inherited refreshing state through clearRefreshing.
        clearRefreshing();
    }

    private int getRecyclerViewLayoutId() {
        return R.id.recycler_view;
    }

    protected abstract A getRecyclerViewAdapter();

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

}
