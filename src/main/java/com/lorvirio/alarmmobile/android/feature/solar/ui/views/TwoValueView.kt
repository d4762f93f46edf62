/*
 * Inflates a two-column panel where each side has an icon, a description, a value and a unit, and
 * fills both sides from XML attributes when the view is built. Callers can replace the texts later
 * through the setters. The setters write to lateinit views that are bound only inside init when
 * both arguments are non-null, so init must have run with non-null arguments first; the
 * constructor always passes non-null ones. setSecondSectionVisible moves the middle guideline so
 * the first column can take the full width when the second side is hidden.
 */
package com.lorvirio.alarmmobile.android.feature.solar.ui.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

import com.lorvirio.alarmmobile.android.R.styleable
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.util.setTint
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.AlarmTextView

class TwoValueView(context: Context, attrSet: AttributeSet): ConstraintLayout(context, attrSet){
    private lateinit var mFirstIcon: ImageView
    private lateinit var mSecondIcon: ImageView

    private lateinit var mFirstDescription: AlarmTextView
    private lateinit var mSecondDescription: AlarmTextView

    private lateinit var mFirstValue: AlarmTextView
    private lateinit var mSecondValue: AlarmTextView

    private lateinit var mFirstUnit: AlarmTextView
    private lateinit var mSecondUnit: AlarmTextView

    private lateinit var mGuideLine: Guideline

    init {
        init(context, attrSet)
    }

    fun init(context: Context?, attributeSet: AttributeSet?){
        // The layout is inflated into this view before the null check, so the children exist even
        // when they are not bound.
        View.inflate(context, R.layout.solar_two_value_view, this)
        if (context != null && attributeSet != null) {
            mFirstIcon = findViewById(R.id.firstIcon)
            mSecondIcon = findViewById(R.id.secondIcon)
            mFirstDescription = findViewById(R.id.firstDescription)
            mSecondDescription = findViewById(R.id.secondDescription)
            mFirstValue = findViewById(R.id.firstValue)
            mSecondValue = findViewById(R.id.secondValue)
            mFirstUnit = findViewById(R.id.firstUnit)
            mSecondUnit = findViewById(R.id.secondUnit)
            mGuideLine = findViewById(R.id.middleVerticalLine)

            // The TypedArray is read in full before the recycle call at the end of this block, and
            // it must not be used after that call.
            val attributes = context.obtainStyledAttributes(attributeSet, styleable.TwoValueView)
            val firstIcon = attributes.getDrawable(styleable.TwoValueView_firstIcon)
            val secondIcon = attributes.getDrawable(styleable.TwoValueView_secondIcon)
            // If no tint is given, the tint falls back to the black colour resource ID; this value
            // is applied only when a matching icon exists.
            val firstIconTint = attributes.getResourceId(styleable.TwoValueView_firstIconTint, R.color.black)
            val secondIconTint = attributes.getResourceId(styleable.TwoValueView_secondIconTint, R.color.black)
            val firstDescription = attributes.getText(styleable.TwoValueView_firstDescription)
            val secondDescription = attributes.getText(styleable.TwoValueView_secondDescription)
            val firstUnit = attributes.getText(styleable.TwoValueView_firstUnit)
            val secondUnit = attributes.getText(styleable.TwoValueView_secondUnit)
            val firstValue = attributes.getText(styleable.TwoValueView_firstValue)
            val secondValue = attributes.getText(styleable.TwoValueView_secondValue)


            // A missing drawable is set as null, which clears any image defined in the layout.
            mFirstIcon.setImageDrawable(firstIcon)
            mSecondIcon.setImageDrawable(secondIcon)

            // The icon is made visible and tinted only when a drawable was supplied; otherwise its
            // visibility stays as the layout defines it.
            firstIcon?.let {
                mFirstIcon.setVisibilityVisibleOrGone(true)
                mFirstIcon.setTint(firstIconTint)
            }
            secondIcon?.let {
                mSecondIcon.setVisibilityVisibleOrGone(true)
                mSecondIcon.setTint(secondIconTint)
            }

            mFirstDescription.text = firstDescription
            mSecondDescription.text = secondDescription
            mFirstValue.text = firstValue
            mSecondValue.text = secondValue

            mFirstUnit.text = firstUnit
            // A unit that is null, empty or whitespace only, such as " ", is set to GONE, so it
            // takes no space next to the value.
            mFirstUnit.setVisibilityVisibleOrGone(!firstUnit.isNullOrBlank())
            mSecondUnit.text = secondUnit
            mSecondUnit.setVisibilityVisibleOrGone(!secondUnit.isNullOrBlank())


            attributes.recycle()
        }
    }

    fun setFirstValue(firstValue: String){
        mFirstValue.text = firstValue
    }

    fun setSecondValue(secondValue: String){
        mSecondValue.text = secondValue
    }

    /**
     * The same blank rule applies here as at construction, so passing "" hides the unit instead of
     * leaving an empty gap.
     */
    fun setFirstUnit(firstUnit: String){
        mFirstUnit.text = firstUnit
        mFirstUnit.setVisibilityVisibleOrGone(!firstUnit.isNullOrBlank())
    }

    fun setSecondUnit(secondUnit: String){
        mSecondUnit.text = secondUnit
        mSecondUnit.setVisibilityVisibleOrGone(!secondUnit.isNullOrBlank())
    }

    fun setFirstDescription(description: String){
        mFirstDescription.text = description
    }

    fun setSecondDescription(description: String){
        mSecondDescription.text = description
    }

    /**
     * Unlike the String overload, the Int is passed straight to setText(Int) and is not turned
     * into a string here.
     */
    fun setFirstValue(value: Int){
        mFirstValue.setText(value)
    }

    fun setSecondValue(value: Int){
        mSecondValue.setText(value)
    }

    // Adjust the position of the guideline to adjust the placement of the first value
    // and either show or hide the second value.
    fun setSecondSectionVisible(visible: Boolean){
        if (visible) {
            val params = mGuideLine.layoutParams as ConstraintLayout.LayoutParams
            // At 0.5 the guideline splits the width evenly between the two columns.
            params.guidePercent = .5f
            mFirstValue.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                this.resources.getDimension(R.dimen.text_size_extra_extra_large)
            )
        } else {
            val params = mGuideLine.layoutParams as ConstraintLayout.LayoutParams
            // At 1 the guideline sits at the right edge, so the first column spans the whole width
            // and its value gets the larger text size.
            params.guidePercent = 1f
            mFirstValue.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                this.resources.getDimension(R.dimen.text_size_xxxx_large)
            )
        }
        // Only the second unit, value and description are toggled, and the second icon is left as
        // it is. Showing the section makes the second unit visible even when its text is blank.
        mSecondUnit.setVisibilityVisibleOrGone(visible)
        mSecondValue.setVisibilityVisibleOrGone(visible)
        mSecondDescription.setVisibilityVisibleOrGone(visible)
    }
}
