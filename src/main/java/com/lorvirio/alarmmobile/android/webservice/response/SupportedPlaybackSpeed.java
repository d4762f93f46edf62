/*
 * Describes one playback speed: an integer value, its URL representation and a stream name.
 * getDisplayString turns the value into a label, while equals and hashCode use only the value. Two
 * speeds with different URL forms or stream names therefore count as equal.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.Locale;

public class SupportedPlaybackSpeed {
    private int mValue;
    private String mPlaybackUrlRepresentation;
    private String mStreamName;

    public SupportedPlaybackSpeed() {
    }

    /**
     * This constructor leaves the stream name null, so it must be set separately if needed.
     */
    public SupportedPlaybackSpeed(int value, String playbackUrlRepresentation) {
        this.mValue = value;
        this.mPlaybackUrlRepresentation = playbackUrlRepresentation;
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        this.mValue = value;
    }

    public String getPlaybackUrlRepresentation() {
        return mPlaybackUrlRepresentation;
    }

    public void setPlaybackUrlRepresentation(String playbackUrlRepresentation) {
        this.mPlaybackUrlRepresentation = playbackUrlRepresentation;
    }

    public String getStreamName(){
        return mStreamName;
    }

    public void setStreamName(String streamName){
        this.mStreamName = streamName;
    }

    public String getDisplayString(){
        // Locale.US keeps the digits ASCII; a value of 2 gives "2X".
        return String.format(Locale.US, "%dX", mValue);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || SupportedPlaybackSpeed.class != other.getClass()) return false;

        SupportedPlaybackSpeed that = (SupportedPlaybackSpeed) other;

        // Only mValue is compared; the URL representation and the stream name are ignored.
        return mValue == that.mValue;
    }

    @Override
    public int hashCode() {
        // Returns the value itself, which is consistent with equals comparing only that field.
        return mValue;
    }
}
