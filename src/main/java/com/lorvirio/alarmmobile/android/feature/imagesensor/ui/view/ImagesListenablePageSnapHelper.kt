package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

class ImagesListenablePageSnapHelper(
    private val mListener: TargetSnapPositionListener
) : PagerSnapHelper() {

    interface TargetSnapPositionListener {
        /**
         * Called when the helper has chosen the position to snap to. The position may be
         * NO_POSITION when no item is visible.
         */
        fun onTargetSnapPosition(position: Int)
    }

    /**
     * Snaps by one page at most: a forward fling goes to the page after the first visible one, any
     * other fling stays on it.
     */
    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        // With no items there is nothing to snap to, so the listener is not called.
        if (layoutManager.getItemCount() === 0) {
            return RecyclerView.NO_POSITION
        }
        // Assumes a LinearLayoutManager; any other layout manager throws here.
        val linearLayoutManager : LinearLayoutManager= layoutManager as LinearLayoutManager
        var targetPosition: Int
        // A forward fling snaps to the page after the first visible one
        val isForwardFling: Boolean = if (layoutManager.canScrollHorizontally()) {
            velocityX > 0
        } else {
            velocityY > 0
        }
        if (isForwardFling) {
            // This can equal the item count when the last page is first visible.
            targetPosition = linearLayoutManager.findFirstVisibleItemPosition() + 1
        } else {
            targetPosition = linearLayoutManager.findFirstVisibleItemPosition()
        }
        // The listener hears the position before it is returned, including NO_POSITION when no
        // item is visible.
        mListener.onTargetSnapPosition(targetPosition)
        return targetPosition
    }

}
