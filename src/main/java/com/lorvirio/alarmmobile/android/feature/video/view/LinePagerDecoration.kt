/*
 * Draws one short horizontal line per adapter item over the bottom center of a RecyclerView, and
 * shows the current item's line in the active color. On each frame, onDrawOver works out the line
 * spacing from the view width and the item count. It then clips drawing to a centered box and
 * shifts the row with scroll progress once the position nears the last line that fits. Progress
 * comes from the first visible child's left edge, eased by a shared interpolator. All sizes scale
 * with the system display density.
 */
package com.lorvirio.alarmmobile.android.feature.video.view

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvirio.alarmmobile.android.util.RTLUtil
import kotlin.math.ceil

class LinePagerDecoration
@JvmOverloads
constructor(
    @ColorInt private val colorDotActive: Int,
    @ColorInt private val colorDotInactive: Int,
    // Maximum number of lines drawn at full length
    private val maxFullLengthLines: Int =
        DEFAULT_MAX_FULL_LENGTH_LINES,
) : RecyclerView.ItemDecoration() {
    // The indicator box sits this far above the view's bottom edge and is twice this tall.
    private val bottomMargin = (DP * 8).toInt()
    private val paint: Paint = Paint()
    private val lineBoxRect = Rect()

    init {
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = INDICATOR_STROKE_WIDTH
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
    }

    override fun onDrawOver(
        canvas: Canvas,
        recyclerView: RecyclerView,
        recyclerState: RecyclerView.State,
    ) {
        super.onDrawOver(canvas, recyclerView, recyclerState)
        val numItems = recyclerView.adapter?.itemCount ?: 0
        // With no adapter, or with fewer than two items, nothing is drawn.
        if (numItems < 2) {
            return
        }
        val lm = recyclerView.layoutManager as LinearLayoutManager?
        val startOffset = lm?.findFirstVisibleItemPosition()

        // Nothing is drawn until some item is visible.
        if (lm == null || startOffset == RecyclerView.NO_POSITION || startOffset == null) {
            return
        }

        val fullContainerSpace =
            recyclerView.width.toFloat() - RECYCLERVIEW_SIDE_PADDING * 2

        val lineXMargin =
            totalItemLengthFromLineLength(DEFAULT_INDICATOR_LENGTH)
                .toInt()
        // This is the width each item would get if they shared the space, with the count capped at
        // maxFullLengthLines + 1; for example, 368px over 5 items gives 73.
        val availableMarginItemSpace =
            fullContainerSpace.toInt() / Math.min(numItems, maxFullLengthLines + 1)
        // Spacing stays at the natural 36dp slot unless that would overflow; at density 1, min(36,
        // 73) = 36.
        val lineSpacing = Math.min(lineXMargin, availableMarginItemSpace).toFloat()
        val usableIndicatorLength =
            lineSpacing -
                LINE_INDICATOR_ITEM_PADDING * 2
        // This is how many slots fit, minus one, capped; for example, ceil(368 / 36) - 1 = 10.
        val realLinesCount =
            Math.min(
                maxFullLengthLines,
                ceil(fullContainerSpace / lineSpacing).toInt() - 1,
            )
        val currentlyVisibleView =
            lm.findViewByPosition(startOffset) ?: return
        // This is the share of the first visible item scrolled off to the left; left -300 over
        // width 1000 gives 0.3.
        val percentScrolled =
            (-currentlyVisibleView.left).toFloat() /
                currentlyVisibleView.width.toFloat()
        val percentScrolledInterpolated =
            interpolator.getInterpolation(percentScrolled)
        val segmentIsRTL = RTLUtil.isRTL()
        // If a scroll progresses forward, the second item is now the currently visible item and animating into view.
        val next = if (percentScrolledInterpolated > 0.5) startOffset + 1 else startOffset
        // The clip box is one slot wider than this count; for example, (5 + 1) * 36 = 216px,
        // centered.
        val centerItemPosition = Math.min(realLinesCount, numItems)

        // Whether the lines shift with the scroll offset
        val shouldOffsetLines =
            numItems > realLinesCount &&
                startOffset + 1 >= realLinesCount &&
                startOffset + 1 < numItems

        canvas.run {
            val saveCount = save()
            // Kotlin's indexed set calls Rect.set(left, top, right, bottom) relative to an origin
            // that is then moved to the bottom center.
            lineBoxRect[-(centerItemPosition + 1) * lineSpacing.toInt() / 2, -bottomMargin * 2, (centerItemPosition + 1) * lineSpacing.toInt() / 2] =
                0
            lineBoxRect.offset(
                recyclerView.width / 2,
                recyclerView.height - bottomMargin,
            )
            paint.color = colorDotInactive
            // Lines outside this box are clipped away.
            clipRect(lineBoxRect)
            run {
                // We only want the starting position to move weighted by the offset
                var startingPosition = if (next == startOffset) -percentScrolledInterpolated else (1 - percentScrolledInterpolated)
                // With 36px spacing, progress 0.3 gives -10.8px and 0.7 gives +10.8px, so the row
                // slides smoothly across the switch of the active line.
                startingPosition *= lineSpacing
                // The shift is mirrored for RTL and is zero unless shouldOffsetLines holds.
                val lineOffsetX = if (!shouldOffsetLines) 0f else if (segmentIsRTL) -startingPosition else startingPosition

                val centerOffsetFromLeft =
                    if (next < realLinesCount) {
                        // The row starts half a slot in; past the last fitting slot, it is pulled
                        // left one slot per extra position.
                        lineSpacing.toInt() / 2
                    } else {
                        -((next - realLinesCount) * lineSpacing.toInt()) - lineSpacing.toInt() / 2
                    }.toFloat()
                // With box left 92, offset 18 and padding 2, the first line starts at 112.
                var startX =
                    lineBoxRect.left + centerOffsetFromLeft + LINE_INDICATOR_ITEM_PADDING + lineOffsetX

                val yCenter = lineBoxRect.centerY().toFloat()
                for (index in 0..<numItems) {
                    paint.color = if (index == next) colorDotActive else colorDotInactive
                    drawRect(startX, yCenter - LINE_INDICATOR_HEIGHT / 2, startX + usableIndicatorLength, yCenter + LINE_INDICATOR_HEIGHT / 2, paint)
                    startX += lineSpacing
                }
            }
            // Restoring here drops the clip, so later drawing on the canvas is not clipped.
            restoreToCount(saveCount)
        }
    }

    companion object {
        private const val DEFAULT_MAX_FULL_LENGTH_LINES = 16

        /**
         * Read once, when the class loads, from the system resources rather than from the view's
         * context.
         */
        private val DP = Resources.getSystem().displayMetrics.density

        private val INDICATOR_STROKE_WIDTH = DP * 2
        private val DEFAULT_INDICATOR_LENGTH = 32 * DP
        private val LINE_INDICATOR_ITEM_PADDING = 2f * DP
        private val RECYCLERVIEW_SIDE_PADDING = 16 * DP

        private val LINE_INDICATOR_HEIGHT = INDICATOR_STROKE_WIDTH.toInt()

        /**
         * A line plus padding on both sides; 32dp lines give 36dp slots.
         */
        fun totalItemLengthFromLineLength(indicatorLineLength: Float) = indicatorLineLength + 2 * LINE_INDICATOR_ITEM_PADDING

        /**
         * Shared by every instance, so the easing is the same for each decoration.
         */
        private val interpolator: Interpolator = AccelerateDecelerateInterpolator()
    }
}
