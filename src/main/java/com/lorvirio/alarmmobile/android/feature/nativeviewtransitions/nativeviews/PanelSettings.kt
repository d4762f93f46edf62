/*
 * Supplies the full panel settings group built by DeviceSettingFrameworkBuilder, passing true
 * along with the application's resources.
 */
package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews

import com.lorvirio.alarmmobile.android.AlarmMobile
import com.lorvirio.alarmmobile.android.feature.devicesettings.builder.DeviceSettingFrameworkBuilder
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment

/**
 * The native views for the panel settings.
 */

class PanelSettings : BaseNativeView() {
    override fun getFragmentToPush(): AlarmFragment {
        // Resources come from the global application instance, so this call needs that instance to
        // exist already.
        return DeviceSettingFrameworkBuilder.newAllPanelSettingsGroupInstance(AlarmMobile.getApplicationInstance().resources, true)
    }
}
