/*
 * Container with four fixed CarTripIndicatorItemView slots that shows one slot per IndicatorItem,
 * in list order. The constructor inflates the layout and finds the four slots, so setElements can
 * then be called at any time. Each call first hides every slot and then shows and fills only the
 * slots that receive an item, so the result depends only on the latest list. Its measure override
 * uses the same wrap_content expansion as the item view, so the stacked rows are measured to their
 * full height.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.cars.businessobject.IndicatorItem

class CarTripIndicatorsView(
    context: Context,
    attributeSet: AttributeSet?
) : LinearLayout(context, attributeSet) {

    private lateinit var firstIndicator: CarTripIndicatorItemView
    private lateinit var secondIndicator: CarTripIndicatorItemView
    private lateinit var thirdIndicator: CarTripIndicatorItemView
    private lateinit var fourthIndicator: CarTripIndicatorItemView

    init {
        init(context)
    }

    /**
     * A height other than wrap_content passes the parent's spec through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec, if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT)
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST)
            else heightMeasureSpec
        )
    }

    private fun init(context: Context) {
        val view = inflate(context, R.layout.car_trip_indicators_layout, this)
        firstIndicator = view.findViewById(R.id.layout_indicator_one)
        secondIndicator = view.findViewById(R.id.layout_indicator_two)
        thirdIndicator = view.findViewById(R.id.layout_indicator_three)
        fourthIndicator = view.findViewById(R.id.layout_indicator_four)
    }

    fun setElements(items: ArrayList<IndicatorItem>) {
        // All slots are reset first, so a shorter list does not leave rows from an earlier call
        // visible.
        firstIndicator.visibility = View.GONE
        secondIndicator.visibility = View.GONE
        thirdIndicator.visibility = View.GONE
        fourthIndicator.visibility = View.GONE

        // Item i fills slot i. For example, a list of 2 items shows the first two slots, an empty
        // list leaves all four hidden, and any item after the fourth is skipped because no branch
        // matches its index.
        for (indicatorIndex in items.indices) {
            when (indicatorIndex) {
                0 -> {
                    firstIndicator.visibility = View.VISIBLE
                    firstIndicator.setValues(items[indicatorIndex])
                }
                1 -> {
                    secondIndicator.visibility = View.VISIBLE
                    secondIndicator.setValues(items[indicatorIndex])
                }
                2 -> {
                    thirdIndicator.visibility = View.VISIBLE
                    thirdIndicator.setValues(items[indicatorIndex])
                }
                3 -> {
                    fourthIndicator.visibility = View.VISIBLE
                    fourthIndicator.setValues(items[indicatorIndex])
                }
            }
        }
    }
}
