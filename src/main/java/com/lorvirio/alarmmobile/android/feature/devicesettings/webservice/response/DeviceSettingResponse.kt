/*
 * Declares the sink that attemptToParseNode fills, with one setter per kind of setting list. Each
 * setter takes the whole list parsed from one node. Dropdowns, sliders and groups get their own
 * item types, while the other four kinds share BaseSetting.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.response

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.BaseSetting
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSetting
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.settinggroup.SettingGroup
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.SliderSetting

/**
 * The parser calls only the setters for nodes that appear, so an implementation must give sensible
 * defaults for the rest.
 */
interface DeviceSettingResponse {
    fun setDropdownSettings(dropdownSettings: ArrayList<DropdownSetting>)
    fun setSliderSettings(sliderSettings: ArrayList<SliderSetting>)
    fun setWebViewSettings(webViewSettings: ArrayList<BaseSetting>)
    fun setInformativeTextSettings(informativeTextSettings: ArrayList<BaseSetting>)
    fun setTextSettings(textSettings: ArrayList<BaseSetting>)
    fun setToggleSettings(toggleSettings: ArrayList<BaseSetting>)
    fun setSettingGroups(settingGroups: ArrayList<SettingGroup>)
}
