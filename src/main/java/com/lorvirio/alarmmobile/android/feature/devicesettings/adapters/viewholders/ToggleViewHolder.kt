/*
 * Binds a toggle setting row: updateContents records which setting the row holds and shows the
 * layout, name, switch and help text, hideContents hides them all, and the switch listener set
 * once in init reports each change to the presenter as a string from toZeroOrOneString, keyed by
 * the recorded id. That id field is what ties the single listener to whichever setting was bound
 * last.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders

import android.widget.LinearLayout
import android.widget.TextView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.ToggleSettingPresentable
import com.lorvirio.alarmmobile.android.feature.devicesettings.presenter.SettingsFrameworkPresenter
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.util.toZeroOrOneString
import com.lorvirio.alarmmobile.android.view.BrandedSwitch
import com.lorvirio.alarmmobile.core.util.BaseStringUtils

class ToggleViewHolder(presenter: SettingsFrameworkPresenter, view: LinearLayout) :
    BaseItemViewHolder<ToggleSettingPresentable>(presenter, view) {

    private val view: LinearLayout = view
    private var toggleLayout: LinearLayout = view.findViewById(R.id.toggle_layout)
    private var settingName: TextView = view.findViewById(R.id.setting_name)
    private var `switch`: BrandedSwitch = view.findViewById(R.id.settings_switch)
    private var helpText: TextView = view.findViewById(R.id.help_text)
    private var settingId: String

    init {
        // Starts as "-1" so a switch change before the first bind still has an id to send.
        settingId = "-1"

        // Registered once and reads settingId only when it fires, so rebinding to another setting
        // needs no new listener.
        `switch`.setOnCheckedChangeListener { buttonView, isChecked ->
            mPresenter.settingValueChanged(settingId, isChecked.toZeroOrOneString())
        }
    }

    override fun updateContents(setting: ToggleSettingPresentable) {
        // Stored before the switch is touched, so any listener call during this bind already
        // carries the new setting's id.
        settingId = setting.uniqueMobileSettingId

        toggleLayout.setVisibilityVisibleOrGone(true)

        settingName.setVisibilityVisibleOrGone(true)
        settingName.text = setting.name

        `switch`.setVisibilityVisibleOrGone(true)
        // Without click permission the switch is disabled, so the user cannot toggle it and no
        // change is sent.
        `switch`.isEnabled = setting.hasPermissionToClick()
        `switch`.isChecked = setting.isChecked

        // Help text is shown only when non-empty, so settings without help get no blank line.
        helpText.setVisibilityVisibleOrGone(!BaseStringUtils.isNullOrEmpty(setting.help))
        helpText.text = setting.help
    }

    override fun hideContents() {
        // This hides the whole layout; updateContents shows toggleLayout again.
        toggleLayout.setVisibilityVisibleOrGone(false)
        // The children are hidden as well, which is why updateContents sets each one visible
        // again.
        settingName.setVisibilityVisibleOrGone(false)
        `switch`.setVisibilityVisibleOrGone(false)
        helpText.setVisibilityVisibleOrGone(false)
    }
}
