/*
 * Supplies the audio provisioning screen: getFragmentToPush asks
 * AudioProvisioningFragment.newInstance for a new fragment on each call, always passing true, and
 * caches nothing.
 */
package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews

import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioProvisioningFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment

/**
 * The audio device settings view.
 */

class AudioSettings : BaseNativeView() {
    override fun getFragmentToPush(): AlarmFragment {
        return AudioProvisioningFragment.newInstance(true)
    }
}
