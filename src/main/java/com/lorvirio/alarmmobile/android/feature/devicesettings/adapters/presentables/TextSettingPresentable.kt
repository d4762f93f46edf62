/*
 * Gives a plain setting view type 6; everything else, including the editable flag, comes from
 * BaseSettingPresentable.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.BaseSetting

class TextSettingPresentable(setting: BaseSetting, editable: Boolean) : BaseSettingPresentable<BaseSetting>(setting, editable) {
    override fun getViewType(): Int = 6
}
