/*
 * Draws a 270-degree arc gauge: a light gray track with a colored arc over it. The colored arc's
 * length is currentValue's fraction of the min to max range. An optional ring-and-dot marker is
 * placed at markerValue's point on the same arc. Every property setter calls invalidate, so any
 * change triggers a redraw. The geometry is recomputed in each onDraw from the view size and fixed
 * dp margins, and the bounds objects are reused instead of being allocated per frame.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.util.ScreenUtils

import kotlin.math.roundToInt

class GaugeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
  View(context, attrs, defStyleAttr) {

  private val paint = Paint()
  private val gaugeBounds = RectF()
  private val markerCenterBounds = Rect()
  private val markerBorderBounds = Rect()

  /**
   * Either drawable may be null, and the marker is drawn only when both loaded.
   */
  private val markerBorder: Drawable? = ContextCompat.getDrawable(context, R.drawable.circle_white_outlined)
  private val markerCenter: Drawable? = ContextCompat.getDrawable(context, R.drawable.icn_circle_filled)

  init {
    paint.isAntiAlias = true
    paint.style = Paint.Style.STROKE
    paint.strokeCap = Paint.Cap.ROUND
    // Round caps give both ends of each arc a rounded tip.
    paint.strokeWidth = STROKE_WIDTH
  }

  //region: properties
  var currentValue = 50f
    set(value) {
      field = value
      invalidate()
    }

  var minValue = 0f
    set(value) {
      field = value
      invalidate()
    }

  var maxValue = 100f
    set(value) {
      field = value
      invalidate()
    }

  /**
   * Holds a color resource id, not a color value. It is resolved with ContextCompat.getColor at
   * draw time.
   */
  var fillColor = R.color.adc_accent_blue
    set(value) {
      field = value
      invalidate()
    }

  var showMarker = false
    set(value) {
      field = value
      invalidate()
    }

  var markerValue = 50f
    set(value) {
      field = value
      invalidate()
    }
  //endregion

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    // The arc's oval is inset 10dp on each side, 16dp from the top and 4dp from the bottom.
    gaugeBounds.set(HORIZONTAL_MARGIN, TOP_MARGIN, width - HORIZONTAL_MARGIN, height - BOTTOM_MARGIN)
    paint.color = ContextCompat.getColor(context, R.color.light_gray)
    // Android measures angles clockwise from 3 o'clock, so 135 degrees is the lower left. A
    // 270-degree sweep ends at 45 degrees, on the lower right, which leaves the gap at the bottom.
    val inverseStartDeg = 135f
    val startDeg = 135f
    val sweepDeg = 270f
    canvas.drawArc(gaugeBounds, inverseStartDeg, sweepDeg, false, paint)
    paint.color = ContextCompat.getColor(context, fillColor)
    val displacement = getAngularDisplacementDeg(currentValue)
    // With range 0..100 and a current value of 50, the displacement is 135 degrees, so the fill
    // ends at 270 degrees, straight up.
    canvas.drawArc(gaugeBounds, startDeg, displacement, false, paint)

    if (showMarker && markerBorder != null && markerCenter != null) {
      val markerX = width / 2f
      // This is the vertical center of the inset oval: (TOP + height - BOTTOM) / 2 rearranged as
      // height/2 + (TOP - BOTTOM)/2.
      val markerY = height / 2f + ((TOP_MARGIN - BOTTOM_MARGIN) / 2)
      // The radius is taken from the oval's horizontal half-width only.
      val radius = (width / 2f) - HORIZONTAL_MARGIN
      val markerTheta = Math.toRadians((getAngularDisplacementDeg(markerValue) + startDeg).toDouble())
      val drawX = (markerX + radius * Math.cos(markerTheta)).roundToInt()
      // Screen y grows downward, so adding sin(theta) follows the same clockwise angles as
      // drawArc.
      val drawY = (markerY + radius * Math.sin(markerTheta)).roundToInt()

      setMarkerBounds(markerBorderBounds, MARKER_BORDER_DRAWABLE_SIZE, drawX, drawY)
      markerBorder.bounds = markerBorderBounds
      markerBorder.draw(canvas)

      // The border is drawn first, so the inner dot, tinted to the fill color, sits on top of it.
      DrawableCompat.setTint(markerCenter, ContextCompat.getColor(context, fillColor))

      setMarkerBounds(markerCenterBounds, MARKER_CENTER_DRAWABLE_SIZE, drawX, drawY)
      markerCenter.bounds = markerCenterBounds
      markerCenter.draw(canvas)
    }
  }

  /**
   * Maps (value-min)/(max-min) onto the 270 degree sweep.
   * With min 0 and max 100, a value of 50 gives 0.5 * 270 = 135 degrees.
   */
  private fun getAngularDisplacementDeg(value: Float): Float {
    // The filled fraction of the gauge is clipped to the range 0..1
    return ((value - minValue) / (maxValue - minValue)).coerceIn(0f, 1f) * 270f
  }

  private fun setMarkerBounds(rect: Rect, size: Int, drawX: Int, drawY: Int) {
    // Integer division means an odd size puts the extra pixel on the right and bottom. For
    // example, size 27 gives radius 13, so the left edge is at drawX - 13 and the right edge at
    // drawX + 14.
    val radius = size / 2
    val left = drawX - radius
    val top = drawY - radius
    rect.set(left, top, left + size, top + size)
  }

  companion object {
    /**
     * These sizes are converted from dp once, when the companion object is first used.
     */
    private val STROKE_WIDTH = ScreenUtils.dpToPixels(8).toFloat()

    private val MARKER_BORDER_DRAWABLE_SIZE = ScreenUtils.dpToPixels(18).roundToInt()
    private val MARKER_CENTER_DRAWABLE_SIZE = ScreenUtils.dpToPixels(10).roundToInt()
    private val HORIZONTAL_MARGIN = ScreenUtils.dpToPixels(10).toFloat()
    private val TOP_MARGIN = ScreenUtils.dpToPixels(16).toFloat()
    private val BOTTOM_MARGIN = ScreenUtils.dpToPixels(4).toFloat()
  }
}
