/*
 * Compound view that inflates a layout holding a visible text, a reference text, an icon and a
 * constraint layout, then applies this view's styled XML attributes to them during construction.
 * The attributes are read after every child is looked up, so each setter they trigger can touch
 * its view. Alignment works by reattaching the visible text's start edge to the reference text's
 * start edge through a ConstraintSet. The public setters change the icon, the reference text and
 * the visible text at runtime.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils

class AlarmTextAlignmentWrapper(
    context: Context,
    attrs: AttributeSet
) : RelativeLayout(context, attrs) {

    private lateinit var text: TextView
    /**
     * Reference text that receives the longest expected string and serves as the start anchor when
     * the wrapper alignment is 0.
     */
    private lateinit var longestPossible: TextView
    private lateinit var image: ImageView
    private lateinit var constraintLayout: ConstraintLayout

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val view = inflate(context, R.layout.text_alignment_wrapper_layout, this)
        longestPossible = view.findViewById(R.id.text_not_used)
        text = view.findViewById(R.id.text_used)
        image = view.findViewById(R.id.icon_icon)
        constraintLayout = view.findViewById(R.id.constraint_layout)

        attrs?.let {
            // The styleable is taken from a different R class than the layout and ids, so both
            // must declare matching resources.
            val typedArray = getContext().obtainStyledAttributes(it, com.lorvirio.alarmmobile.android.R.styleable.AlarmTextAlignmentWrapper)
            val indexCount = typedArray.indexCount

            // Only attributes present in the XML are iterated, so the defaults passed to the
            // getters apply only to malformed values.
            for (i in 0 until indexCount) {
                val attr = typedArray.getIndex(i)
                // styleable attribute indices
                when (attr) {
                    // Resource id 0 makes setIcon hide the icon instead of loading an image.
                    4 -> setIcon(typedArray.getResourceId(attr, 0))
                    // Only alignment 0 changes the constraints; the default 1, or any other value,
                    // keeps the inflated layout.
                    1 -> setWrapperTextAlignment(typedArray.getInt(attr, 1))
                    0 -> showText(typedArray.getBoolean(attr, true))
                    2 -> setBold(typedArray.getBoolean(attr, false))
                    3 -> setLongestTextPossible(typedArray.getString(attr))
                }

            }
            typedArray.recycle()
        }
    }

    private fun setWrapperTextAlignment(align: Int) {
        when(align) {
            0 -> setLayoutGravity()
        }
    }

    private fun showText(show: Boolean) {
        if (show) {
            text.visibility = View.VISIBLE
        } else {
            text.visibility = View.GONE
        }
    }
    
    private fun setBold(bold: Boolean) {
        if (bold) {
            // Keeps the current typeface family and adds bold; false leaves the style as inflated,
            // so bold is never removed here.
            text.setTypeface(text.typeface, Typeface.BOLD)
        }
    }
    fun setIcon(iconId: Int) {
        if (iconId != 0) {
            image.visibility = View.VISIBLE
            image.setImageResource(iconId)
            // Each non-zero icon is tinted with the card text color after it is set.
            BaseBrandingUtils.setImageViewTint(image, ContextCompat.getColor(context, R.color.card_text_color))
        } else {
            image.visibility = View.GONE
        }
    }

    fun setLongestTextPossible(longestText: String?) {
        // The reference text is updated in every mode; only the layout editor preview copies it
        // into the visible text.
        longestPossible.text = longestText
        if (isInEditMode) {
            // only show longest text when in edit mode
            text.text = longestText
        }
    }

    /**
     * Works on a clone so the constraints from the layout are kept except the two edges changed
     * below.
     */
    private fun setLayoutGravity() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)

        constraintSet.connect(text.id,ConstraintSet.START, longestPossible.id, ConstraintSet.START)
        // Without clearing the end edge, the text would stay bound on both sides rather than
        // anchored at the reference's start.
        constraintSet.clear(text.id, ConstraintSet.END)

        // Nothing changes on screen until the set is applied back to the same layout.
        constraintSet.applyTo(constraintLayout)
    }

    /**
     * Replaces only the visible text; the reference text keeps its value.
     */
    fun setText(carTripDistance: String) {
        text.text = carTripDistance
    }
}
