/*
 * Holds whether a device setting command was sent, together with the setting lists parsed from the
 * reply. The parser helper fills the lists through the DeviceSettingResponse setters, and each
 * setter swaps in the list it is given. The lists start empty, so a kind missing from the reply
 * reads as an empty list, never null. process then runs the base command handling and passes this
 * same object to GetBaseDeviceSettingsListResponse, so the parsed lists are also handled as a
 * settings list reply.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.response

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.BaseSetting
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSetting
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.settinggroup.SettingGroup
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.SliderSetting
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.util.ModelManager
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse

/**
 * As a data class, its equals, hashCode, copy and toString use only commandWasSent, which is in
 * the primary constructor. The seven lists are ignored by them and are not carried over by copy.
 */
data class SendDeviceSettingResponse(var commandWasSent: Boolean = false) : BaseCommandResponse(), DeviceSettingResponse {

    /**
     * Readable from outside but writable only here. The interface setters store the caller's list
     * reference itself, so later changes to that list show through these properties.
     */
    var dropdowns: ArrayList<DropdownSetting> = arrayListOf()
        private set
    var sliders: ArrayList<SliderSetting> = arrayListOf()
        private set
    var webViews: ArrayList<BaseSetting> = arrayListOf()
        private set
    var informatives: ArrayList<BaseSetting> = arrayListOf()
        private set
    var texts: ArrayList<BaseSetting> = arrayListOf()
        private set
    var toggles: ArrayList<BaseSetting> = arrayListOf()
        private set
    var groups: ArrayList<SettingGroup> = arrayListOf()
        private set

    override fun setDropdownSettings(dropdownSettings: ArrayList<DropdownSetting>) {
        dropdowns = dropdownSettings
    }

    override fun setSliderSettings(sliderSettings: ArrayList<SliderSetting>) {
        sliders = sliderSettings
    }

    override fun setWebViewSettings(webViewSettings: ArrayList<BaseSetting>) {
        webViews = webViewSettings
    }

    override fun setInformativeTextSettings(informativeTextSettings: ArrayList<BaseSetting>) {
        informatives = informativeTextSettings
    }

    override fun setTextSettings(textSettings: ArrayList<BaseSetting>) {
        texts = textSettings
    }

    override fun setToggleSettings(toggleSettings: ArrayList<BaseSetting>) {
        toggles = toggleSettings
    }

    override fun setSettingGroups(settingGroups: ArrayList<SettingGroup>) {
        groups = settingGroups
    }

    /**
     * Base handling runs first, then a wrapper built around this object runs. The wrapper is
     * created on each call and not kept, so calling process twice handles the settings twice.
     */
    override fun process(alarmApplication: AlarmApplication?, modelManager: ModelManager?, msaManager: IMultiSystemAccessManager) {
        super.process(alarmApplication, modelManager, msaManager)
        // Also process this response as a device settings list response
        GetBaseDeviceSettingsListResponse(this)
                .process(alarmApplication, modelManager, msaManager)
    }
}
