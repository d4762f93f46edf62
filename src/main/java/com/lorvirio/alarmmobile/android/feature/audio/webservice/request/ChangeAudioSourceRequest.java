/*
 * Builds the ChangeAudioSource command, which names one remote source plus two zone lists, one to
 * play and one to turn off. The constructor copies both lists into sets for the getters and posts
 * the controller id, the source id and each list formatted by BaseStringUtils.buildIntegerList.
 * StartPolling is already posted by the base class, and doParseXml turns the reply into a
 * ChangeAudioSourceResponse.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.ChangeAudioSourceResponseParser;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ChangeAudioSourceResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChangeAudioSourceRequest extends BaseAudioCommandRequest<ChangeAudioSourceResponse>
{
    private int             mControllerDeviceId;
    private String          mRemoteSourceId;
    private HashSet<Integer> mZoneDeviceIdsToPlay;
    /**
     * Nothing stops a zone id from appearing in both this set and mZoneDeviceIdsToPlay; both are
     * kept as given.
     */
    private HashSet<Integer> mZoneDeviceIdsToTurnOff;

    public ChangeAudioSourceRequest(final int customerId,
                                    final int controllerDeviceId,
                                    final String remoteSourceId,
                                    final ArrayList<Integer> zoneDeviceIdsToPlay,
                                    final ArrayList<Integer> zoneDeviceIdsToTurnOff,
                                    final boolean startPolling)
    {
        super(customerId, startPolling);

        mControllerDeviceId = controllerDeviceId;
        mRemoteSourceId = remoteSourceId;

        // Both sets are created before filling, and each addAll throws NullPointerException on a
        // null list, so empty lists must be passed instead of null.
        mZoneDeviceIdsToPlay = new HashSet<Integer>();
        mZoneDeviceIdsToTurnOff = new HashSet<Integer>();

        mZoneDeviceIdsToPlay.addAll(zoneDeviceIdsToPlay);
        mZoneDeviceIdsToTurnOff.addAll(zoneDeviceIdsToTurnOff);

        setPostData("ControllerDeviceId", Integer.toString(controllerDeviceId));
        // The source id is posted as given, with no conversion or check.
        setPostData("RemoteSourceId", remoteSourceId);
        setPostData("ZoneDeviceIdsToPlay", BaseStringUtils.buildIntegerList(zoneDeviceIdsToPlay));
        // The posted values come from the original lists, so duplicates removed from the sets are
        // still sent.
        setPostData("ZoneDeviceIdsToTurnOff", BaseStringUtils.buildIntegerList(zoneDeviceIdsToTurnOff));
    }

    @Override
    protected ChangeAudioSourceResponse doParseXml(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // The cast assumes a ChangeAudioSourceResponse comes back from the parser; otherwise
        // ClassCastException is thrown.
        return (ChangeAudioSourceResponse) new ChangeAudioSourceResponseParser().parse(parser);
    }

    public int getControllerDeviceId()
    {
        return mControllerDeviceId;
    }

    public String getRemoteSourceId()
    {
        return mRemoteSourceId;
    }

    /**
     * Both zone getters return the internal sets themselves, so changes made through them are not
     * reflected in the already-built post data.
     */
    public HashSet<Integer> getZoneDeviceIdsToPlay()
    {
        return mZoneDeviceIdsToPlay;
    }

    public HashSet<Integer> getZoneDeviceIdsToTurnOff()
    {
        return mZoneDeviceIdsToTurnOff;
    }

    @Override
    protected String getAction()
    {
        return "ChangeAudioSource";
    }
}
