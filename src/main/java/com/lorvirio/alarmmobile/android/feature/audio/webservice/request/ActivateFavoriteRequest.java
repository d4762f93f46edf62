/*
 * Builds the ActivateFavorite audio command. The base constructor posts StartPolling first, and
 * then this constructor both stores the controller, zone, favorite, play flag and zone list in
 * fields and passes each to setPostData as a string. doParseXml turns the reply into an
 * ActivateFavoriteResponse, and the getters return what was requested.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.ActivateFavoriteResponseParser;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ActivateFavoriteResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActivateFavoriteRequest extends BaseAudioCommandRequest<ActivateFavoriteResponse>
{
    private int             mControllerDeviceId;
    private int             mZoneDeviceId;
    private String          mRemoteFavoriteId;
    private boolean         mPlayOnCurrentZone;
    /**
     * Holds a copy of the zone list as a set, so duplicates are dropped and the order is lost,
     * while the posted value is still built from the original list.
     */
    private HashSet<Integer> mZoneDeviceIdsToActivate;

    public ActivateFavoriteRequest(final int customerId,
                                   final int controllerDeviceId,
                                   final int zoneDeviceId,
                                   final String remoteFavoriteId,
                                   final boolean playOnCurrentZone,
                                   final ArrayList<Integer> zoneDeviceIdsToActivate,
                                   final boolean startPolling)
    {
        super(customerId, startPolling);

        mControllerDeviceId = controllerDeviceId;
        mZoneDeviceId = zoneDeviceId;
        mRemoteFavoriteId = remoteFavoriteId;
        mPlayOnCurrentZone = playOnCurrentZone;

        // HashSet.addAll throws NullPointerException when zoneDeviceIdsToActivate is null, so
        // callers must pass a list, even an empty one.
        mZoneDeviceIdsToActivate = new HashSet<Integer>();
        mZoneDeviceIdsToActivate.addAll(zoneDeviceIdsToActivate);

        // Integer and boolean arguments are turned into their decimal or "true"/"false" text,
        // because every post value is a string.
        setPostData("ControllerDeviceId", Integer.toString(controllerDeviceId));
        setPostData("ZoneDeviceId", Integer.toString(zoneDeviceId));
        setPostData("RemoteFavoriteId", remoteFavoriteId);
        setPostData("PlayOnCurrentZone", Boolean.toString(playOnCurrentZone));
        // Uses the argument list, not the set, so for input [3, 3, 5] the set holds {3, 5} while
        // buildIntegerList receives all three entries.
        setPostData("ZoneDeviceIdsToActivate", BaseStringUtils.buildIntegerList(zoneDeviceIdsToActivate));
    }

    @Override
    protected ActivateFavoriteResponse doParseXml(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // The cast assumes the parser yields an ActivateFavoriteResponse; any other result type
        // would throw ClassCastException here.
        return (ActivateFavoriteResponse) new ActivateFavoriteResponseParser().parse(parser);
    }

    public int getControllerDeviceId()
    {
        return mControllerDeviceId;
    }

    public int getZoneDeviceId()
    {
        return mZoneDeviceId;
    }

    public String getRemoteFavoriteId()
    {
        return mRemoteFavoriteId;
    }

    /**
     * Returns the live set, not a copy, so a caller's changes alter this request's state but not
     * the post data built in the constructor.
     */
    public HashSet<Integer> getZoneDeviceIdsToActivate()
    {
        return mZoneDeviceIdsToActivate;
    }

    public boolean getPlayOnCurrentZone()
    {
        return mPlayOnCurrentZone;
    }

    @Override
    protected String getAction()
    {
        return "ActivateFavorite";
    }
}
