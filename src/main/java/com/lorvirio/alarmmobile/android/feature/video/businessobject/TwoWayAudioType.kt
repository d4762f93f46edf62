/*
 * Lists the two-way audio modes: none, push-to-talk or full duplex.
 */
package com.lorvirio.alarmmobile.android.feature.video.businessobject

enum class TwoWayAudioType {
    NONE, PUSH_TO_TALK, FULL_DUPLEX
}
