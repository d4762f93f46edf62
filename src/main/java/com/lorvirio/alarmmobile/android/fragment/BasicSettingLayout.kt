/*
 * Builds a horizontal settings row from a layout holding a title, a subtitle and the container
 * around the title. The constructors chain into one that inflates the layout and looks up those
 * three views once; after that, callers set text, colour, visibility, centring or a disabled look
 * on them.
 */
package com.lorvirio.alarmmobile.android.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorvirio.alarmmobile.android.cpi.R

class BasicSettingLayout : LinearLayout {
    private var title: TextView
    private var subtitle: TextView
    private var titleLayout: LinearLayout

    /**
     * Both shorter constructors pass defaults down to the three-argument one, so every path
     * inflates and binds the views.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflating with this as the root attaches the layout's views to this row, and the
        // returned view is this row, so findViewById searches the inflated children.
        val view = inflate(context, R.layout.basic_settings_layout, this)
        title = view.findViewById(R.id.settings_title)
        subtitle = view.findViewById(R.id.settings_subtitle)
        titleLayout = view.findViewById(R.id.title_layout)
        this.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        this.orientation = HORIZONTAL
    }

    fun disable() {
        isEnabled = false
        // The alpha dims the whole row, children included.
        alpha = 0.5f
    }

    fun center() {
        titleLayout.gravity = Gravity.CENTER
    }

    fun setTitleColor(color: Int) {
        title.setTextColor(color)
    }

    /**
     * Each show method sets both views, so either call fully switches from the other; GONE also
     * frees the hidden view's space.
     */
    fun showOnlyTitle() {
        title.visibility = View.VISIBLE
        subtitle.visibility = View.GONE
    }

    fun showOnlySubtitle() {
        subtitle.visibility = View.VISIBLE
        title.visibility = View.GONE
    }

    fun setSubtitle(text: String) {
        subtitle.text = text
    }

    /**
     * This Int overload takes a string resource id; the String overload above sets the text as
     * given.
     */
    fun setSubtitle(text: Int) {
        subtitle.setText(text)
    }

    /**
     * This takes a string resource id, unlike the String overload below.
     */
    fun setTitle(text: Int) {
        title.setText(text)
    }

    fun setTitle(title: String) {
        this.title.text = title
    }

}
