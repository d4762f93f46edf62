/*
 * Row view that inflates an icon, a description and a value, and fills them from one IndicatorItem
 * through setValues. The constructor inflates the row and looks up its children, so setValues can
 * be called on any constructed instance. The measure override lets a wrap_content height grow to
 * fit all of its content.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.cars.businessobject.IndicatorItem
import com.lorvirio.alarmmobile.android.view.AlarmTextView

class CarTripIndicatorItemView(
    context: Context,
    attributeSet: AttributeSet?
) : LinearLayout(context, attributeSet) {

    private lateinit var icon: ImageView
    private lateinit var description: AlarmTextView
    private lateinit var value: AlarmTextView

    init {
        init(context)
    }

    /**
     * With a wrap_content height, children are measured against AT_MOST of Integer.MAX_VALUE shr
     * 2, which is 536870911, in place of the parent's limit. The shift keeps the size below the
     * two top bits that MeasureSpec uses for the mode.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT)
            View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST)
        else heightMeasureSpec)
    }

    private fun init(context: Context) {
        val view = inflate(context, R.layout.car_trip_indicator_item_layout, this)
        icon = view.findViewById(R.id.indicator_icon)
        description = view.findViewById(R.id.indicator_description)
        value = view.findViewById(R.id.indicator_value)
    }

    fun setValues(item: IndicatorItem) {
        // The icon is set directly from the resource id, without the zero check used in
        // AlarmTextAlignmentWrapper.
        icon.setImageResource(item.iconResId)
        description.text = item.description
        value.text = item.value
    }
}
