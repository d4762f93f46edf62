/*
 * Vertical linear RecyclerView that wraps any adapter it is given in a drag-and-drop manager, with
 * dragging off by default. setAdapter must come before refreshData or setDraggable, because both
 * use the wrapped adapter. onPause cancels a drag in progress, and onDestroyView releases the
 * manager, the adapter, the animator and the layout manager. After onDestroyView the manager is
 * null, so setAdapter or setDraggable would throw NullPointerException.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

public class AlarmRecyclerView extends RecyclerView {

    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    private RecyclerView.Adapter mWrappedAdapter;

    public AlarmRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
        // disable draggable by default
        mRecyclerViewDragDropManager.setInitiateOnMove(false);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        setItemAnimator(new RefactoredDefaultItemAnimator());
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // In the layout editor's preview the adapter is ignored and nothing is wrapped.
        if(!isInEditMode()) {
            mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(adapter);
            super.setAdapter(mWrappedAdapter);
            mRecyclerViewDragDropManager.attachRecyclerView(this);
        }
    }

    public void refreshData() {
        mWrappedAdapter.notifyDataSetChanged();
    }

    public void setDraggable(boolean value){
        // getAdapter returns the wrapped adapter here, so the change goes through the
        // drag-and-drop wrapper.
        mRecyclerViewDragDropManager.setInitiateOnMove(value);

        // redraw view
        getAdapter().notifyDataSetChanged();
    }


    public void onPause(){
        if (mRecyclerViewDragDropManager != null) {
            mRecyclerViewDragDropManager.cancelDrag();
        }
    }


    public void onDestroyView(){
        if (mRecyclerViewDragDropManager != null) {
            mRecyclerViewDragDropManager.release();
            mRecyclerViewDragDropManager = null;
        }

        // Calls the superclass directly to skip the wrapping override, detaching the adapter
        // before the wrapper chain is released.
        super.setAdapter(null);
        setItemAnimator(null);
        setLayoutManager(null);

        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }
    }
}
