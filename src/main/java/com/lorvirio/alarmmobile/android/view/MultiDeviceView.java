package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorvirio.alarmmobile.android.adapter.CheckBoxItemRecyclerViewAdapter;
import com.lorvirio.alarmmobile.android.cpi.R;

/**
 * View for grouping many Devices.  The devices should be passed in as a list in the form of an adapter.
 * Since we return a view and not a fragment, the AdapterView<CheckBoxItemRecyclerViewAdapter> interface
 * is used to return the Adapter of the list of devices.
 **/
public class MultiDeviceView extends LinearLayout implements PollingView, AdapterView<CheckBoxItemRecyclerViewAdapter> {

    private OpenCloseRecyclerView mRecyclerView;
    private CheckBoxItemRecyclerViewAdapter mAdapter;

    public MultiDeviceView(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context){
        // Inflates into this view, so the returned view is this layout itself.
        View view = LinearLayout.inflate(context, R.layout.open_close_recycler_view_layout, this);
        mRecyclerView = (OpenCloseRecyclerView)view.findViewById(R.id.open_close_recycler_view);

        setLayoutParameters();
    }

    @Override
    public void clearPolling() {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void update() {
        // Throws if called before setAdapter, because mAdapter is only set there.
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void startPolling() {
    }

    @Override
    public void setAdapter(CheckBoxItemRecyclerViewAdapter adapter) {
        // Stable ids must be set before the adapter is attached to the RecyclerView.
        adapter.setHasStableIds(true);
        mRecyclerView.setAdapter(adapter);
        mAdapter = adapter;

        // Each call adds another divider decoration, so calling setAdapter twice draws dividers
        // twice.
        build();
    }

    private void build(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new ListDividerDecorator(this.getContext()));
    }

    private void setLayoutParameters(){
        // The view fills the parent's width and wraps its content's height, stacking children
        // vertically.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(params);
        this.setOrientation(LinearLayout.VERTICAL);
    }

}
