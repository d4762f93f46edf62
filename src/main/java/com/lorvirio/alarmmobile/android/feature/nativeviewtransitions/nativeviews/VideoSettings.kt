/*
 * Supplies the video settings screen; getFragmentToPush takes no input and asks
 * VideoSettingsFragment.newInstance for a fragment on each call.
 */
package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews

import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.fragment.VideoSettingsFragment

/**
 * The video device setting views.
 */

class VideoSettings : BaseNativeView() {
    override fun getFragmentToPush(): AlarmFragment {
        return VideoSettingsFragment.newInstance()
    }

}
