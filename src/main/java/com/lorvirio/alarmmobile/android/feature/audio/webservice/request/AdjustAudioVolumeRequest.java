/*
 * Builds the AdjustAudioVolume command for one controller. It posts the controller id and the
 * sparse zone-to-volume map flattened by BaseStringUtils.buildKeyValueString, after StartPolling
 * has been added by the base constructor. The reply is parsed into an AdjustAudioVolumeResponse.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import android.util.SparseIntArray;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.AdjustAudioVolumeResponseParser;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.AdjustAudioVolumeResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdjustAudioVolumeRequest extends BaseAudioCommandRequest<AdjustAudioVolumeResponse>
{
    private int             mControllerDeviceId;
    private SparseIntArray  mZoneIdsAndVolumes;

    public AdjustAudioVolumeRequest(final int customerId,
                                    final int controllerDeviceId,
                                    final SparseIntArray zoneIdsAndVolumes,
                                    final boolean startPolling)
    {
        super(customerId, startPolling);

        mControllerDeviceId = controllerDeviceId;
        // Keeps the caller's SparseIntArray by reference with no copy, so later edits by the
        // caller show through getZoneIdsAndVolumes but not in the post value built two lines
        // below.
        mZoneIdsAndVolumes = zoneIdsAndVolumes;

        setPostData("ControllerDeviceId", Integer.toString(controllerDeviceId));
        setPostData("ZoneDeviceIdsAndVolumes", BaseStringUtils.buildKeyValueString(zoneIdsAndVolumes));
    }

    @Override
    protected AdjustAudioVolumeResponse doParseXml(final XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        // The cast relies on the parser returning an AdjustAudioVolumeResponse; a different type
        // throws ClassCastException.
        return (AdjustAudioVolumeResponse) new AdjustAudioVolumeResponseParser().parse(parser);
    }

    public int getControllerDeviceId()
    {
        return mControllerDeviceId;
    }

    public SparseIntArray getZoneIdsAndVolumes()
    {
        return mZoneIdsAndVolumes;
    }

    @Override
    protected String getAction()
    {
        return "AdjustAudioVolume";
    }
}
