/*
 * Picks the text and icon colors for an image/text pair and applies them. The selected state uses
 * the app-wide branding manager, and the unselected state uses fixed color resources. The branding
 * manager is reached through the application object, which is resolved once when the highlighter
 * is built.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.view

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lorvirio.alarmmobile.android.AlarmMobile
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils

/**
 * Utility class for applying branding-specific formatting to image/text combos.
 */
class BrandedImageAndTextHighlighter(private val context: Context) {

    /**
     * The context's application must be an AlarmMobile. Any other application class makes this
     * cast throw when the highlighter is constructed.
     */
    private val alarmMobile: AlarmMobile = context.applicationContext as AlarmMobile

    /**
     * Highlights the passed in imageView/textView in branding colors if selected is true; otherwise, colors using default styles.
     */
    fun highlightImageAndText(imageView: ImageView, textView: TextView, isSelected: Boolean) {
        val textColor: Int
        val imageColor: Int

        if (isSelected) {
            // For the selected text, branding_primary is the fallback when no custom branding
            // color is set. The selected image takes brandingColor directly, without that check.
            textColor = if (alarmMobile.brandingManager.hasCustomBrandingColor()) {
                alarmMobile.brandingManager.brandingColor
            } else {
                ContextCompat.getColor(context, R.color.branding_primary)
            }

            imageColor = alarmMobile.brandingManager.brandingColor
        } else {
            textColor = ContextCompat.getColor(context, R.color.menu_item_text_color)
            imageColor = ContextCompat.getColor(context, R.color.menu_icon_color)
        }

        textView.setTextColor(textColor)
        BaseBrandingUtils.setImageViewTint(imageView, imageColor)
    }
}
