/*
 * Pairs a playback URL kind with its format string. The setter takes an int and converts it with
 * DynamicPlaybackUrlEnum.fromValue, so the getter returns the enum.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.businessobject.DynamicPlaybackUrlEnum;

public class DynamicPlaybackUrlFormatStringMap
{
    private DynamicPlaybackUrlEnum mPlaybackUrlEnumKey;
    private String mPlaybackUrlEnumFormatString;

    public DynamicPlaybackUrlEnum getPlaybackUrlEnumKey() {return mPlaybackUrlEnumKey;}

    /**
     * What an unrecognised int maps to is decided by fromValue, not here.
     */
    public void setPlaybackUrlEnumKey(int playbackUrlEnumKey) {this.mPlaybackUrlEnumKey = DynamicPlaybackUrlEnum.fromValue(playbackUrlEnumKey);}

    public String getPlaybackUrlEnumFormatString() {return mPlaybackUrlEnumFormatString;}

    public void setPlaybackUrlEnumFormatString(String playbackUrlEnumFormatString) {this.mPlaybackUrlEnumFormatString = playbackUrlEnumFormatString;}
}
