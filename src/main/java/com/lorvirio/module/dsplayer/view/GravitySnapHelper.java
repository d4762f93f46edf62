/*
 * Extends LinearSnapHelper for horizontal lists so that a scroll or fling settles with an item
 * flush to the padded start or end edge, chosen by the gravity passed in. findSnapView picks which
 * child to align, and calculateDistanceToFinalSnap measures how far that child sits from the edge.
 * Both use one cached horizontal OrientationHelper. Layout managers that are not
 * LinearLayoutManager, or that do not scroll horizontally, fall back to the parent class's centre
 * snapping.
 */
package com.lorvirio.module.dsplayer.view;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a horizontal list so that an item aligns with the start (or end) edge instead of the
 * centre.
 */
public class GravitySnapHelper extends LinearSnapHelper {

    /**
     * Only Gravity.START and Gravity.LEFT give start alignment; any other value aligns to the end
     * edge.
     */
    private final int gravity;
    private OrientationHelper horizontalHelper;

    public GravitySnapHelper(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        // The cached helper belongs to the previous layout manager, so it is dropped before
        // another list is attached and is rebuilt on the next use.
        horizontalHelper = null;
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        // For a layout manager that cannot scroll horizontally both distances stay 0, so no snap
        // scroll happens.
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper helper = getHorizontalHelper(layoutManager);
            if (isStart()) {
                // For example, a child starting at 40 px with 16 px start padding gives a scroll
                // of 24 px to bring it to the edge; a negative value scrolls the other way.
                out[0] = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
            } else {
                out[0] = helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
            }
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager) || !layoutManager.canScrollHorizontally()) {
            return super.findSnapView(layoutManager);
        }
        LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
        OrientationHelper helper = getHorizontalHelper(layoutManager);
        if (isStart()) {
            int first = linear.findFirstVisibleItemPosition();
            // An empty or unlaid list has no first position, so there is nothing to snap to.
            if (first == RecyclerView.NO_POSITION) {
                return null;
            }
            // At the end of the list the last item stays in view instead of snapping back.
            if (linear.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                return null;
            }
            View child = layoutManager.findViewByPosition(first);
            // The first item is kept if at least half of its decorated width is still on screen.
            // For a width of 100, an end at 60 keeps it and an end at 40 moves on to the next
            // item.
            if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2
                    && helper.getDecoratedEnd(child) > 0) {
                return child;
            }
            return layoutManager.findViewByPosition(first + 1);
        } else {
            int last = linear.findLastVisibleItemPosition();
            if (last == RecyclerView.NO_POSITION) {
                return null;
            }
            // This mirrors the start case: when the first item is fully visible the list is at its
            // beginning, so no snap is done.
            if (linear.findFirstCompletelyVisibleItemPosition() == 0) {
                return null;
            }
            View child = layoutManager.findViewByPosition(last);
            // The visible part of the last child is the total space minus its start. Half of its
            // width or more keeps it; otherwise the item before it is chosen.
            if (helper.getTotalSpace() - helper.getDecoratedStart(child) >= helper.getDecoratedMeasurement(child) / 2) {
                return child;
            }
            return layoutManager.findViewByPosition(last - 1);
        }
    }

    private boolean isStart() {
        return gravity == Gravity.START || gravity == Gravity.LEFT;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            // The helper is created lazily from the first layout manager seen and is reused until
            // attachToRecyclerView clears it.
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
