/*
 * Names the two sources a continuous recording can be played from, each with a cycle position and
 * a description string resource. next() steps through the sources in position order and wraps
 * around. A static converter maps a video device type to the matching playback source.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

public enum ContinuousRecordingPlaybackType {

    SD_CARD_RECORDING(0, R.string.continuous_recording_sd_card_playback_type_description),
    CLOUD_RECORDING(1, R.string.continuous_recording_cloud_playback_type_description);

    private int mHierarchyPosition;
    private int mDescriptionRes;

    ContinuousRecordingPlaybackType(int hierarchyPosition, int descriptionRes) {
        mHierarchyPosition = hierarchyPosition;
        mDescriptionRes = descriptionRes;
    }

    public int getHierarchyPosition() {
        return mHierarchyPosition;
    }

    public int getDescriptionResource() {
        return mDescriptionRes;
    }

    public ContinuousRecordingPlaybackType next() {

        // With two constants, SD_CARD_RECORDING (0) gives 1, which is CLOUD_RECORDING, and
        // CLOUD_RECORDING (1) gives 2 % 2 = 0, which wraps back to SD_CARD_RECORDING.
        int nextPlaybackTypePosition = (getHierarchyPosition() + 1) % values().length;

        for (ContinuousRecordingPlaybackType playbackType : values()) {
            if (playbackType.getHierarchyPosition() == nextPlaybackTypePosition) {
                return playbackType;
            }
        }
        // Reached only if no constant holds the computed position, which cannot happen while
        // positions run 0..n-1 without gaps.
        return null;
    }

    public static ContinuousRecordingPlaybackType fromContinuousVideoDeviceEnum(ContinuousVideoDeviceEnum deviceType) {
        // Switching on a null deviceType throws NullPointerException before any case is tried.
        switch (deviceType) {
            case ONBOARD:
                return SD_CARD_RECORDING;
            case CLOUD_RECORDING:
                return CLOUD_RECORDING;
            // Any other device type is logged and yields null, so callers must handle a null
            // playback type.
            default:
                BaseLogger.i("Invalid conversion from ContinuousVideoDeviceEnum to ContinuousRecordingPlaybackType");
                return null;
        }
    }
}
