package com.lorvirio.alarmmobile.android.feature.solar.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import com.lorvirio.alarmmobile.android.cpi.R

import kotlin.math.cos
import kotlin.math.sin

/**
 * Renders a UI that displays current day progression as a percentage along an arc with a sun indicator.
 */
class SunriseSunsetView(context: Context?, attributeSet: AttributeSet): View(context, attributeSet) {

    private var mPaint = Paint()
    private var mSunIcon: Drawable? = null

    private val mBounds = RectF()

    /**
     * Starts at 180 degrees so the sun is drawn at the left end until update is called.
     */
    private var mAngle = mapPercentToAngle(0.0)
    private var mShowSun = true

    init {
        init(context)
    }

    private fun init(context: Context?) {
        context?.let {
            // Without a context the paint keeps its defaults and no sun icon is loaded, so only a
            // default-styled arc is drawn.
            mPaint.isAntiAlias = true
            mPaint.color = context.resources.getColor(R.color.light_gray, context.theme)
            mPaint.style = Paint.Style.STROKE
            mPaint.strokeCap = Paint.Cap.ROUND
            mPaint.strokeWidth = 24.0f

            mSunIcon = context.resources?.getDrawable(R.drawable.icn_sun, context.theme)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            // Obtain the width of the shape that will be used to contain the arc and sun.
            val width = Math.min(measuredWidth, measuredHeight * 2).toFloat() - HORIZONTAL_PADDING
            // Calculate the left starting position of the bounds the arc will be contained in.
            val left = (measuredWidth - width) / 2
            // Calculate the top starting position of the bounds the arc will be contained in.
            val top = (measuredHeight * 2 - width) / 2 - 24f

            // Set the bounding box the arc will be contained in.
            mBounds.set(left, top, left + width, top + width)
            // Draw the base arc.
            canvas.drawArc(mBounds, 180f, 180f, false, mPaint)

            // Set the origin of the view port to the top left origin of the arc bounds.
            // The view port is the box the arc will draw in.
            canvas.translate(mBounds.left, mBounds.top)

            // Draw the sun if it is showing
            if (mShowSun) {
                // Calculate the half width and height of the bounds the arc will be contained in.
                val halfWidth = mBounds.width() / 2.toDouble()
                val halfHeight = mBounds.height() / 2.toDouble()
                // Angles 180..360 put the sun on the upper half of the circle, since canvas y
                // grows downward; 180 is the left end, 270 the top, 360 the right end. Example:
                // 270 degrees gives x = halfWidth, y = 0.
                val translationX = halfWidth + cos(Math.toRadians(mAngle)) * halfWidth
                val translationY = halfHeight + sin(Math.toRadians(mAngle)) * halfHeight

                //Draw Sun in its current position that correlates to the mAngle
                mSunIcon?.let {
                    // The icon is centred on the arc point by shifting half its size up and left;
                    // the bounds are relative to the arc box because of the earlier translate.
                    it.setBounds(
                        (translationX - ICON_PADDING).toFloat().toInt(),
                        (translationY - ICON_PADDING).toFloat().toInt(),
                        (translationX - ICON_PADDING + ICON_SIZE).toFloat().toInt(),
                        (translationY - ICON_PADDING + ICON_SIZE).toFloat().toInt()
                    )
                    it.draw(canvas)
                }
            }
        }
    }

    /**
     * Returns an angle value for the provided percentage value.
     *
     * The angle is in the range of 180-360 degrees.
     *
     * @param percent The percentage value to map to an angle.
     */
    private fun mapPercentToAngle(percent: Double) = Math.max(180.0, Math.min(percent * 180.0 + 180.0, 360.0))

    /**
     * Updates the arc layout's values.
     *
     * @param percent The 'complete' value between 0.0 and 1.0 of the arc which controls the indicator position.
     */
    fun update(percent: Double, showSun: Boolean) {
        // Out-of-range percents are clamped, so values below 0 pin the sun to the left end and
        // above 1 to the right end.
        mAngle = mapPercentToAngle(percent)
        mShowSun = showSun
        // Forces a redraw so the new angle and visibility take effect.
        invalidate()
    }

    companion object {
        private const val ICON_SIZE = 80f
        private const val ICON_PADDING = ICON_SIZE / 2
        /**
         * Horizontal padding equals the icon size so half an icon fits on each side of the arc's
         * ends.
         */
        private const val HORIZONTAL_PADDING = ICON_SIZE
    }
}
