/*
 * Turns RecyclerView scroll events into page-swipe callbacks. Every onScrolled call, and every
 * scheduleOnPageSnappedCallback call, hands the view to a Debouncer. The Debouncer's scheduled
 * hook reports the start of a swipe once, guarded by mIsSwiping. Its debounced hook reports the
 * end of the swipe, and reports a snap only when the first child has a new adapter position and
 * its top-left corner matches the list's.
 */
package com.lorvirio.alarmmobile.android.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class OnPageSnappedListener extends RecyclerView.OnScrollListener {
    /**
     * -1 matches no adapter position, so the first aligned child after construction or
     * resetPosition is always reported.
     */
    private int mLastSnappedViewPosition = -1;
    private final Debouncer<RecyclerView> mDebouncer;

    private boolean mIsSwiping;

    public OnPageSnappedListener(MVPHandler mvpHandler) {
        mDebouncer = new Debouncer<>(mvpHandler, new Debouncer.DebouncerListener<RecyclerView>() {
            @Override
            public void onDebounceValueScheduled(RecyclerView recyclerView) {
                // Repeated scroll events during one swipe keep this flag true, so
                // onPageSwipeStarted fires once per swipe.
                if (!mIsSwiping) {
                    onPageSwipeStarted();
                    mIsSwiping = true;
                }
            }

            @Override
            public void onDebounced(RecyclerView recyclerView) {
                View child = recyclerView.getChildAt(0);
                int childPosition = recyclerView.getChildAdapterPosition(child);

                // If the first child has no adapter position, nothing is reported and mIsSwiping
                // stays true, so the next swipe start is suppressed.
                if (childPosition != RecyclerView.NO_POSITION) {
                    onPageSwipeEnded();
                    mIsSwiping = false;

                    // The swipe end is reported even when the snap is not, for example a repeat of
                    // the same position or a child that is still offset.
                    if (mLastSnappedViewPosition != childPosition) {
                        if (childAlignsWithParent(recyclerView, child)) {
                            mLastSnappedViewPosition = childPosition;
                            onPageSnapped(child, childPosition);
                        }
                    }
                }
            }
        }, 200);
    }

    private boolean childAlignsWithParent(View parent, View child) {
        boolean childAligned = false;

        if (child != null && parent != null) {
            Rect parentRect = ViewUtils.getRect(parent);
            Rect childRect = ViewUtils.getRect(child);

            // Only the left and top edges are compared, so a child of a different size still
            // counts as aligned.
            childAligned = parentRect.left == childRect.left && parentRect.top == childRect.top;
        }

        return childAligned;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        mDebouncer.debounce(recyclerView);
    }

    /**
     * Lets a caller run the snap check without a scroll event, going through the same debounce.
     */
    public void scheduleOnPageSnappedCallback(RecyclerView recyclerView) {
        mDebouncer.debounce(recyclerView);
    }

    public abstract void onPageSnapped(View childView, int childPosition);

    /**
     * After this, the current page is reported again on the next debounced check.
     */
    public void resetPosition() {
        mLastSnappedViewPosition = -1;
    }

    public abstract void onPageSwipeStarted();

    public abstract void onPageSwipeEnded();
}
