/*
 * A compound legend entry that inflates its own row layout into itself. It fills a glyph and a
 * label from the LegendItemView styleable attributes given in XML. The only constructor takes an
 * AttributeSet, so the view is meant to be inflated from XML.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.lorvirio.alarmmobile.android.R.styleable
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.util.setTint
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.core.view.RtlImageView

class LegendItemView : LinearLayout {

    lateinit private var legendGlyph: RtlImageView
    lateinit private var legendText: AlarmTextView

    constructor(context: Context?, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(context, attributeSet)
    }

    fun init(context: Context?, attributeSet: AttributeSet?) {
        View.inflate(context, R.layout.legend_item_layout, this)

        // The child views are looked up only when both context and attributes are present.
        // Otherwise the lateinit fields stay unset, and any later read of them throws.
        if (context != null && attributeSet != null) {
            legendGlyph = findViewById<RtlImageView>(R.id.legend_glyph)
            legendText = findViewById<AlarmTextView>(R.id.legend_text)

            val typedArray = context.obtainStyledAttributes(attributeSet, styleable.LegendItemView)
            // The indexes 2, 0 and 1 are positions in the styleable array, so they follow the
            // order in which its attributes are declared.
            val textResourceId = typedArray.getText(2)
            legendText!!.setText(textResourceId)

            val imageDrawable = typedArray.getDrawable(0)
            legendGlyph!!.setImageDrawable(imageDrawable)

            // A tint is applied only when the color attribute is given. Without it, the drawable
            // keeps its own colors.
            if (typedArray.hasValue(1)) {
                val glyphColor = typedArray.getResourceId(1, R.color.black)
                legendGlyph!!.setTint(glyphColor)
            }

            // The TypedArray is recycled after its last read and must not be touched afterwards.
            typedArray.recycle()
        }
    }
}
