/*
 * Spinner that also reports a repeat selection of the current position, calling the listener's
 * onNothingSelected when the chosen position equals the one already selected.
 */
package com.lorvirio.alarmmobile.android.view

import android.content.Context
import android.util.AttributeSet

class SameSelectionBrandedSpinner : BrandedSpinner {
    constructor(context: Context, attrs: AttributeSet) : this(
        context,
        attrs,
        android.R.attr.spinnerStyle
    )
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun setSelection(position: Int) {
        // This comparison runs before calling super, because super updates the selected position.
        val sameSelected = position == selectedItemPosition
        super.setSelection(position)

        if(sameSelected) {
            onItemSelectedListener?.run {
                onNothingSelected(this@SameSelectionBrandedSpinner)
            }
        }
    }
}
