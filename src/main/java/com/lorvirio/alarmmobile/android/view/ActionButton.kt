/*
 * Button that, once inflated, takes a single-colour background built from the branding manager's
 * action colour and shows white text.
 */
package com.lorvirio.alarmmobile.android.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

import com.lorvirio.alarmmobile.android.AlarmMobile
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.util.BrandedDrawables

class ActionButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.buttonStyle) : AppCompatButton(context, attrs, defStyleAttr) {

    override fun onFinishInflate() {
        // Skipped in the layout editor preview. Outside the preview, the application context must
        // be AlarmMobile or the cast throws.
        if (!isInEditMode) {
            val resources = context.resources

            val app = context.applicationContext as AlarmMobile
            val brandingManager = app.brandingManager

            val bgDrawable = BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(resources, brandingManager.actionColor, true)
            background = bgDrawable
            setTextColor(Color.WHITE)
        }

        super.onFinishInflate()
    }
}
