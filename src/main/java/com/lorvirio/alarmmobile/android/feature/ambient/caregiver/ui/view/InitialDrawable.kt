package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import com.lorvirio.alarmmobile.android.cpi.R

/**
 * This class creates a [Drawable] filled with a specific background color, with the given letters
 * drawn centered in a specific color and font size
 *
 * @property text an [String] containing the letters to be displayed
 * @property backgroundColor an [Integer] of the color to fill the [Drawable]
 */
class InitialDrawable(private val text: String, context: Context) : Drawable() {

    private val paint: Paint = Paint()
    @ColorInt private var backgroundColor: Int = 0

    init {
        paint.color = ContextCompat.getColor(context, R.color.ambient_initials_gray_color)
        backgroundColor = ContextCompat.getColor(context, R.color.ambient_circle_gray_color)
        paint.textSize = context.resources.getDimension(R.dimen.ambient_profile_image_initial_text_size)
        paint.textAlign = Paint.Align.CENTER
    }

    override fun draw(canvas: Canvas) {
        // The whole canvas is filled, not just the drawable bounds, so any clip or translation set
        // by the caller decides what area gets the background.
        canvas.drawColor(backgroundColor)

        val bounds = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)
        // Half the measured glyph height is added to the vertical centre so the text is centred by
        // its visible height rather than sitting on the baseline; e.g. bounds 40 tall in a 100
        // high drawable draws the baseline at 70.
        val x = bounds.height() / 2f
        canvas.drawText(
                text,
                getBounds().width() / 2f,
                getBounds().height() / 2f + x,
                paint)
    }

    /**
     * Alpha and the colour filter apply only to the text paint; the background fill ignores both.
     */
    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
