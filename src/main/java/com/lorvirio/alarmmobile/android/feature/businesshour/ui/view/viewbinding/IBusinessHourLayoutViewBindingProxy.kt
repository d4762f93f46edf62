/*
 * Lets code that fills a business hour row set the row's glyph, texts and content description, and
 * reach its views, without depending on a particular binding class.
 */
package com.lorvirio.alarmmobile.android.feature.businesshour.ui.view.viewbinding

import android.view.View
import android.widget.ImageView

/**
 * The views of one business hour row, as BusinessHourLayout fills them.
 */
interface IBusinessHourLayoutViewBindingProxy {
    fun setEventGlyphImageResource(resId: Int)

    fun setEventDescriptionText(text: CharSequence?)

    fun setEventTimeText(text: CharSequence?)

    fun setContentDescription(contentDescription: CharSequence?)

    fun getEventGlyphImageView(): ImageView

    fun getBusinessHourRoot(): View

    fun getBusinessArrow(): ImageView

    fun getTopLevelLayout(): View
}
