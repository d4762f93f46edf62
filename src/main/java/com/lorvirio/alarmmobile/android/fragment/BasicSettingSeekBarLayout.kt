/*
 * Builds a settings row with a title, a tinted icon and a seek bar, all configured from values
 * passed to the constructor. The seek bar's range and starting position are fixed there, and
 * enable and disable toggle the same three views between a full and a dimmed, non-interactive
 * look.
 */
package com.lorvirio.alarmmobile.android.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils

class BasicSettingSeekBarLayout : ConstraintLayout {
    var title: TextView
    var seekBarImage: ImageView
    var bar: SeekBar

    /**
     * This is the only constructor, so the view must be created in code with every value supplied;
     * XML inflation looks for a (Context, AttributeSet) constructor.
     */
    constructor(
        context: Context, attrs: AttributeSet?, defStyle: Int, titleResourceId: Int,
        imageResourceId: Int, imageColor: Int, currentProgress: Int, maxProgress: Int
    ) : super(
        context, attrs,
        defStyle
    ) {
        var view = View.inflate(context, R.layout.seekbar_settings_layout, this)
        title = view.findViewById(R.id.settings_title)
        title.setText(titleResourceId)
        seekBarImage = view.findViewById(R.id.settings_image_view)
        seekBarImage.setImageResource(imageResourceId)
        BaseBrandingUtils.setImageViewTint(seekBarImage, imageColor)
        bar = view.findViewById(R.id.settings_seekbar)
        // The max is set before the progress because SeekBar clamps progress to the current max:
        // with max 200 and progress 150, setting progress first would clamp it to the default max
        // of 100.
        bar.max = maxProgress
        bar.progress = currentProgress
        this.layoutParams =
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun enable() {
        title.alpha = 1f
        // imageAlpha runs from 0 to 255, so 127 in disable is about half, matching the title's
        // 0.5.
        seekBarImage.imageAlpha = 255
        bar.isEnabled = true
    }

    /**
     * Undoes exactly the three changes made by enable: the title and the image are dimmed, and the
     * bar stops taking input.
     */
    fun disable() {
        title.alpha = 0.5f
        seekBarImage.imageAlpha = 127
        bar.isEnabled = false
    }

}
