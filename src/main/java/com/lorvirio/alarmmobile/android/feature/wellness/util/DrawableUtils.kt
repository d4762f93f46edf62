/*
 * Wraps a drawable in a one-layer LayerDrawable that flips it upside down each time it is drawn.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.util

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

open class DrawableUtils {


    fun getRotatedDrawable(d: Drawable): Drawable {

        // Draws the given drawable turned 180 degrees around its center
        return object : LayerDrawable(arrayOf(d)) {
            override fun draw(canvas: Canvas) {
                // Saving first and restoring afterwards keeps the rotation from affecting anything
                // drawn on this canvas later.
                canvas.save()
                // The pivot is half the wrapped drawable's width and height measured from the
                // canvas origin; for example, 40x20 bounds pivot at (20, 10).
                canvas.rotate(180f, d.bounds.width().toFloat() / 2f, d.bounds.height().toFloat() / 2f)
                super.draw(canvas)
                canvas.restore()
            }
        }
    }
}
