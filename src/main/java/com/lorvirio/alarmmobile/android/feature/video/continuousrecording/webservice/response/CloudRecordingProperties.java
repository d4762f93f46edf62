/*
 * Describes a cloud recording source. It inherits the earliest and latest recording dates from
 * ContinuousRecordingProperties and reports a fixed set of playback speeds.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.ResolutionEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamConnectionType;
import com.lorvirio.alarmmobile.android.webservice.response.SupportedPlaybackSpeed;

import java.util.Arrays;
import java.util.List;

public class CloudRecordingProperties extends ContinuousRecordingProperties
{
    /**
     * One list is shared by every instance. Arrays.asList gives a fixed-size list, so add or
     * remove on the returned value throws UnsupportedOperationException. The entries are speeds 1,
     * 2 and 4, each paired with a matching label.
     */
    private static final List<SupportedPlaybackSpeed> DEFAULT_PLAYBACK_SPEEDS = Arrays.asList(new SupportedPlaybackSpeed(1, "1"),
            new SupportedPlaybackSpeed(2, "2"),
            new SupportedPlaybackSpeed(4, "4"));

    public List<SupportedPlaybackSpeed> getSupportedPlaybackSpeeds()
    {
        // Returns the shared list itself, so a set call through any caller changes it for all
        // instances.
        return DEFAULT_PLAYBACK_SPEEDS;
    }

    public void setNativeResolution(final ResolutionEnum nativeResolution)
    {
    }

    public void setStreamConnectionType(final StreamConnectionType streamConnectionType)
    {
    }
}
