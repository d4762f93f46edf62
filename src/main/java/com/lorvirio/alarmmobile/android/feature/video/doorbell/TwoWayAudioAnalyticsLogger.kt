/*
 * Reports two-way audio button presses to analytics, always under the feature and location names
 * given at construction. Each method builds a one-entry string map and sends it with an event
 * name. The mic and speaker buttons use fixed event names, while ending a call uses a name
 * supplied by the caller.
 */
package com.lorvirio.alarmmobile.android.feature.video.doorbell

import com.lorvirio.alarmmobile.android.feature.video.businessobject.FullDuplexActionEnum
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions
import java.util.HashMap

class TwoWayAudioAnalyticsLogger(private val featureName: String, private val locationName: String) {
    fun trackMicButtonPressed(action: FullDuplexActionEnum) {
        val param = HashMap<String, String>()
        // The enum's value string is logged, not its constant name.
        param.put("FullDuplexAction", action.value)

        ADCAnalyticsUtilsActions.feature(featureName, locationName, "Full_Duplex", param)
    }

    fun trackSpeakerMuteButtonPressed(isAudioMuted: Boolean) {
        val muteAction = if (isAudioMuted) "Mute" else "Unmute"

        val param = HashMap<String, String>()
        param.put("Action", muteAction)

        ADCAnalyticsUtilsActions.feature(featureName, locationName, "Incoming_speaker_audio", param)
    }

    fun trackEndCallPressed(isFullDuplex: Boolean, endCallEvent: String) {
        // Booleans are sent as words, so true becomes "Yes" and false "No".
        val isFullDuplexVal = if (isFullDuplex) "Yes" else "No"

        val param = HashMap<String, String>()
        param.put("IsFullDuplex", isFullDuplexVal)

        ADCAnalyticsUtilsActions.feature(featureName, locationName, endCallEvent, param)
    }
}
