/*
 * Builds the MuteAudioZones command, which carries two zone lists, one to mute and one to unmute,
 * for a single controller. The constructor copies each list into a set for the getters and posts
 * both lists through BaseStringUtils.buildIntegerList along with the controller id. StartPolling
 * is posted first by the base class, and doParseXml turns the reply into a MuteAudioZonesResponse.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.MuteAudioZonesResponseParser;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.MuteAudioZonesResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MuteAudioZonesRequest extends BaseAudioCommandRequest<MuteAudioZonesResponse>
{
    private int             mControllerDeviceId;
    private HashSet<Integer> mZoneDeviceIdsToMute;
    /**
     * The same zone id may sit in both sets; no check separates them.
     */
    private HashSet<Integer> mZoneDeviceIdsToUnmute;

    public MuteAudioZonesRequest (final int customerId,
                                  final int controllerDeviceId,
                                  final ArrayList<Integer> zoneDeviceIdsToMute,
                                  final ArrayList<Integer> zoneDeviceIdsToUnmute,
                                  final boolean startPolling)
    {
        super(customerId, startPolling);

        mControllerDeviceId = controllerDeviceId;

        // Each set is filled from its list, and a null list makes addAll throw
        // NullPointerException, so pass an empty list to mute or unmute nothing.
        mZoneDeviceIdsToMute = new HashSet<Integer>();
        mZoneDeviceIdsToUnmute = new HashSet<Integer>();

        mZoneDeviceIdsToMute.addAll(zoneDeviceIdsToMute);
        mZoneDeviceIdsToUnmute.addAll(zoneDeviceIdsToUnmute);

        setPostData("ControllerDeviceId", Integer.toString(controllerDeviceId));
        setPostData("ZoneDeviceIdsToMute", BaseStringUtils.buildIntegerList(zoneDeviceIdsToMute));
        // The post values come from the lists, so [2, 2] is sent with both entries although the
        // set keeps only 2.
        setPostData("ZoneDeviceIdsToUnmute", BaseStringUtils.buildIntegerList(zoneDeviceIdsToUnmute));
    }

    @Override
    protected MuteAudioZonesResponse doParseXml(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // The cast expects a MuteAudioZonesResponse from the parser.
        return (MuteAudioZonesResponse) new MuteAudioZonesResponseParser().parse(parser);
    }

    public int getControllerDeviceId()
    {
        return mControllerDeviceId;
    }

    public HashSet<Integer> getZoneDeviceIdsToMute()
    {
        return mZoneDeviceIdsToMute;
    }

    /**
     * Returns the live internal set rather than a copy.
     */
    public HashSet<Integer> getZoneDeviceIdsToUnmute()
    {
        return mZoneDeviceIdsToUnmute;
    }

    @Override
    protected String getAction()
    {
        return "MuteAudioZones";
    }
}
