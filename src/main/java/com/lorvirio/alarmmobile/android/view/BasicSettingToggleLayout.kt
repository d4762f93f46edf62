/*
 * Horizontal, full-width settings row that inflates a title, a subtitle and a switch into itself.
 * It exposes the switch so callers can attach listeners. The title and starting switch state come
 * from the constructor. Enable and disable also force the switch on or off, and disabling dims
 * both texts to half opacity.
 */
package com.lorvirio.alarmmobile.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import com.lorvirio.alarmmobile.android.cpi.R

class BasicSettingToggleLayout @JvmOverloads constructor(context: Context,
                                                         attrs: AttributeSet? = null,
                                                         defStyleAttr: Int = 0,
                                                         toggleOn: Boolean = false,
                                                         titleRes: Int = R.string.empty_string) : LinearLayout(context, attrs, defStyleAttr) {
    private val title: TextView
    private val subTitle: TextView
    val toggle: Switch

    init {

        val rootView = inflate(context, R.layout.toggle_settings_layout, this)

        title = rootView.findViewById(R.id.settings_title)
        title.setText(titleRes)

        subTitle = rootView.findViewById(R.id.settings_subtitle)

        toggle = rootView.findViewById(R.id.settings_switch)
        // Saved state is turned off so a restore does not override toggleOn or the state set by
        // the owner. Rows inflated from the same layout would otherwise mix their restored states
        // through the shared settings_switch id.
        toggle.isSaveEnabled = false
        toggle.isChecked = toggleOn

        // A parent that adds this row without its own params gets full width and wrapped height.
        this.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        this.orientation = LinearLayout.HORIZONTAL
    }

    fun setTitleText(stringRes: Int) {
        title.setText(stringRes)
    }

    fun setSubtitleText(text: String) {
        subTitle.text = text
    }

    fun setToggleOnOff(on: Boolean) {
        toggle.isChecked = on
    }

    /**
     * Enabling also checks the switch, so enabled-but-off needs a later setToggleOnOff(false).
     */
    fun enable() {
        toggle.isEnabled = true
        toggle.isChecked = true
        title.alpha = 1.0f
        subTitle.alpha = 1.0f
    }

    /**
     * Setting isChecked here still fires any change listener attached to toggle.
     */
    fun disable() {
        toggle.isChecked = false
        toggle.isEnabled = false
        title.alpha = .5f
        subTitle.alpha = .5f
    }
}
