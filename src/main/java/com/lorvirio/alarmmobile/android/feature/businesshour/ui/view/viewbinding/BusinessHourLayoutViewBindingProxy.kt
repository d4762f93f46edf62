/*
 * Implements the business hour row interface by passing each setter and getter through to one view
 * of a CardBusinessHourItemBinding. It holds no state apart from the binding.
 */
package com.lorvirio.alarmmobile.android.feature.businesshour.ui.view.viewbinding

import android.view.View
import android.widget.ImageView
import com.lorvirio.alarmmobile.android.databinding.CardBusinessHourItemBinding

/**
 * A business hour row backed by its view binding; the whole row carries the content description.
 */
class BusinessHourLayoutViewBindingProxy(private val binding: CardBusinessHourItemBinding) : IBusinessHourLayoutViewBindingProxy {

    /**
     * The image is set on the same ImageView that getEventGlyphImageView returns.
     */
    override fun setEventGlyphImageResource(resId: Int) {
        binding.cardBusinessHourStatusGlyphMedium.setImageResource(resId)
    }

    override fun setEventDescriptionText(text: CharSequence?) {
        binding.cardBusinessHourEventText.text = text
    }

    override fun setEventTimeText(text: CharSequence?) {
        binding.cardBusinessHourTimeStamp.text = text
    }

    override fun setContentDescription(contentDescription: CharSequence?) {
        // The description is set on the same view that getTopLevelLayout returns.
        binding.businessHourTopLevelLayout.contentDescription = contentDescription
    }

    override fun getEventGlyphImageView(): ImageView = binding.cardBusinessHourStatusGlyphMedium

    override fun getBusinessHourRoot(): View = binding.root

    override fun getBusinessArrow(): ImageView = binding.businessHourArrow

    override fun getTopLevelLayout(): View = binding.businessHourTopLevelLayout
}
