/*
 * Gives a setting view type 7; isChecked is true only for a current value of exactly "1", so null
 * or "0" reads as off.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.BaseSetting

class ToggleSettingPresentable(setting: BaseSetting, editable: Boolean) : BaseSettingPresentable<BaseSetting>(setting, editable) {
    override fun getViewType(): Int = 7

    val isChecked: Boolean
        get() = currentValue != null && currentValue == "1"
}
