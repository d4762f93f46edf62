/*
 * Lets the user drag the trip info bar up and down between an expanded and a collapsed position,
 * using a ViewDragHelper. The two positions differ by the height of the trip indicators view.
 * Touches are taken only when they land on the drag bar, and while a drag or settle is under way
 * every touch event goes to the helper. On release the bar settles to one end by fling speed or by
 * its position, and computeScroll drives that settle frame by frame.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarTripIndicatorsView

import kotlin.math.max
import kotlin.math.min

/**
 * Custom ConstraintLayout that adds the ability to collapse/expand view via drag.
 */
class DragToExpandCollapsePartiallyLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val SINGLE_PIXEL = 1
    private lateinit var dragBarImageView: ImageView
    private lateinit var indicators: CarTripIndicatorsView
    private lateinit var dragHelper: ViewDragHelper

    private var settleToExpand: Boolean = false
    private var rangeOfMovement: Int = 0
    private var viewDragPos: Int = 0
    private var viewDragState: Int = 0
    private var marginStart = 0
    private var topBound: Int = 0
    private var bottomBound: Int = 0

    override fun onFinishInflate() {
        // The drag bar and the indicators view must be among the inflated children, and these
        // lateinit fields stay unset until this method runs.
        dragBarImageView = findViewById(R.id.bar_drag_collapse_expand)
        indicators = findViewById(R.id.view_trip_indicators)
        dragHelper = ViewDragHelper.create(this, 12f, ViewDragHelperCallback())
        super.onFinishInflate()
    }

    override fun computeScroll() {
        // continueSettling returns true while the settle is still moving, so a new frame is
        // requested until the bar stops.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        rangeOfMovement = h
        super.onSizeChanged(w, h, oldw, oldh)
    }

    private fun isDragBarTarget(event: MotionEvent): Boolean {
        val coords = IntArray(2)
        dragBarImageView.getLocationOnScreen(coords)
        val minY = coords[1]
        val maxY = minY + dragBarImageView.measuredHeight
        val eventBarYHit = event.rawY.toInt()
        // A touch counts as a hit from one pixel below the bar's top edge up to, but not
        // including, its bottom edge. With top 500 and height 40, raw Y values 501 to 539 match,
        // while 500 and 540 do not.
        return !(minY + SINGLE_PIXEL > eventBarYHit || maxY <= eventBarYHit)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (isDragBarTarget(event)) {
            if (dragHelper.shouldInterceptTouchEvent(event)) {
                return true
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While dragging or settling, events keep going to the helper even after the finger leaves
        // the bar, so the drag is not cut off midway.
        if (isDragBarTarget(event) || isMoving) {
            dragHelper.processTouchEvent(event)
            return true
        }
        return super.onTouchEvent(event)
    }

    inner class ViewDragHelperCallback : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Only the trip info bar can be captured, so drags that start anywhere else move
            // nothing.
            return child.id == R.id.trip_info_bar
        }

        override fun getViewVerticalDragRange(child: View): Int {
            return rangeOfMovement
        }

        override fun onViewDragStateChanged(state: Int) {
            viewDragState = state
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            viewDragPos = top
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            val parentLayout = parent as LinearLayout
            // The parent must be a LinearLayout or the cast throws. With parent height 1000, child
            // height 300 and indicators height 200, topBound is 700 and bottomBound is 900, so a
            // drag to 650 is held at 700 and a drag to 950 at 900.
            topBound = parentLayout.measuredHeight - child.measuredHeight
            bottomBound = topBound + indicators.measuredHeight
            return min(max(top, topBound), bottomBound)
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            marginStart = (child.layoutParams as ConstraintLayout.LayoutParams).marginStart
            return marginStart
        }

        override fun onViewReleased(releasedChild: View, xVel: Float, yVel: Float) {
            val parentLayout = parent as LinearLayout
            topBound = parentLayout.measuredHeight - releasedChild.measuredHeight
            bottomBound = topBound + indicators.measuredHeight
            marginStart = (releasedChild.layoutParams as ConstraintLayout.LayoutParams).marginStart
            settleToExpand = false
            val settleToPos: Int
            val mid = topBound + indicators.measuredHeight / 2
            // The helper reports velocity in pixels per second, and past 1400 in either direction
            // the fling decides the end.
            if (yVel > 1400) /*User dragging down*/ {
                settleToExpand = false
            } else if (yVel < -1400) /*User dragging up*/ {
                settleToExpand = true
            } else /*User hasn't flung, then settle based on current position*/ {
                // Without a fling, position decides. With topBound 700 and indicators height 200,
                // mid is 800, so a bar at 820 collapses and one at 780 expands. A bar exactly at
                // mid collapses because settleToExpand was reset to false.
                if (viewDragPos > mid) {
                    settleToExpand = false
                } else if (viewDragPos < mid) {
                    settleToExpand = true
                }
            }
            settleToPos = if (settleToExpand) topBound else bottomBound

            // Settle dragged view to expanded top or collapsed bottom
            if (dragHelper.settleCapturedViewAt(marginStart, settleToPos)) {
                ViewCompat.postInvalidateOnAnimation(this@DragToExpandCollapsePartiallyLayout)
            }
        }
    }

    private val isMoving: Boolean get() = viewDragState == ViewDragHelper.STATE_DRAGGING || viewDragState == ViewDragHelper.STATE_SETTLING
}
