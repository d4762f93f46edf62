/*
 * Builds the ChangeSourcePlayState command, which applies one play state to a set of remote
 * sources on a controller. The constructor stores the state, copies the source ids into a set, and
 * posts the controller id, the id list formatted by BaseStringUtils.buildStringList, and the
 * state's numeric value. The base class adds StartPolling first, and the reply is parsed into a
 * ChangeSourcePlayStateResponse.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.ChangeSourcePlayStateResponseParser;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ChangeSourcePlayStateResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChangeSourcePlayStateRequest extends BaseAudioCommandRequest<ChangeSourcePlayStateResponse>
{
    private int mControllerDeviceId;
    private SourcePlayStateEnum mSourcePlayState;
    /**
     * A set copy of the requested source ids: repeats collapse to one entry and the list order is
     * not kept.
     */
    private HashSet<String> mRemoteSourceIds;

    public ChangeSourcePlayStateRequest (final int customerId,
                                         final int controllerDeviceId,
                                         final ArrayList<String> remoteSourceIds,
                                         final SourcePlayStateEnum sourcePlayState,
                                         final boolean startPolling)
    {
        super(customerId, startPolling);

        mControllerDeviceId = controllerDeviceId;
        mSourcePlayState = sourcePlayState;
        mRemoteSourceIds = new HashSet<String>();
        // addAll throws NullPointerException if remoteSourceIds is null.
        mRemoteSourceIds.addAll(remoteSourceIds);

        setPostData("ControllerDeviceId", Integer.toString(controllerDeviceId));
        // Built from the list, not the set, so ["a", "a"] is sent with both entries while the set
        // holds one.
        setPostData("RemoteSourceIds", BaseStringUtils.buildStringList(remoteSourceIds));
        // getValue is narrowed to a byte before formatting, so only values from -128 to 127 post
        // unchanged, for example 3 posts as "3". A null sourcePlayState throws
        // NullPointerException here.
        setPostData("SourcePlayState", Byte.toString((byte)sourcePlayState.getValue()));
    }

    @Override
    protected ChangeSourcePlayStateResponse doParseXml(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return (ChangeSourcePlayStateResponse) new ChangeSourcePlayStateResponseParser().parse(parser);
    }

    public int getControllerDeviceId()
    {
        return mControllerDeviceId;
    }

    /**
     * Returns the internal set, not a copy.
     */
    public HashSet<String> getRemoteSourceIds() { return mRemoteSourceIds; }

    public SourcePlayStateEnum getSourcePlayState()
    {
        return mSourcePlayState;
    }

    @Override
    protected String getAction()
    {
        return "ChangeSourcePlayState";
    }
}
