package com.lorvirio.alarmmobile.android.feature.video.common.util

import android.content.Context
import com.lorvirio.alarmmobile.android.videostreamer.CodecCapabilitiesHelper

class ResolutionCapabilitiesHelper(context: Context?) {

    var maxHeight = 0
        private set

    var maxWidth = 0
        private set

    val resolutionCapabilities: ResolutionCapabilities
        get() = ResolutionCapabilities(maxWidth, maxHeight)

    init {

        // If the context is null we don't have the ability to check the preferences. Since we
        // want to guarantee these values are always set we will leave maxHeight and
        // maxWidth at 0.
        if (context != null) {

            val sharedPreferenceHelper = VideoSharedPreferenceHelper(context)

            // Both keys must be present to use the cache; if only one was saved, both values are
            // recomputed from the codec.
            if (sharedPreferenceHelper.containsPreference("MaxHeight") && sharedPreferenceHelper.containsPreference("MaxWidth")) {
                maxHeight = sharedPreferenceHelper.getIntPreference("MaxHeight")
                maxWidth = sharedPreferenceHelper.getIntPreference("MaxWidth")
            } else {
                // Codec limits are queried only on a cache miss, then saved so later instances
                // read them from preferences.
                val codecCapabilitiesHelper = CodecCapabilitiesHelper()
                this.maxHeight = codecCapabilitiesHelper.maxHeight
                this.maxWidth = codecCapabilitiesHelper.maxWidth

                sharedPreferenceHelper.saveHeightAndWidthPreference(this.maxHeight, this.maxWidth)
            }

        }

    }
}
