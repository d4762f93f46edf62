package com.lorvirio.alarmmobile.android.feature.video.common.util

/**
 * The largest video size the device's decoder takes, as ResolutionCapabilitiesHelper reads it.
 */
data class ResolutionCapabilities(val width: Int, val height: Int)
