/*
 * Builds a DeleteSavedClips token request that posts the ids of the clips to remove as one
 * EventIds field. The ids can come as either a list or a set, and DeleteSavedClipsResponseParser
 * parses the XML reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.DeleteSavedClipsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.DeleteSavedClipsResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeleteSavedClipsRequest extends BaseTokenRequest<DeleteSavedClipsResponse>
{
    public DeleteSavedClipsRequest(int customerId, ArrayList<Long> eventIds)
    {
        super(customerId);

        // BaseStringUtils.buildLongList turns the ids into the single string value of EventIds.
        setPostData("EventIds", BaseStringUtils.buildLongList(eventIds));
    }

    public DeleteSavedClipsRequest(int customerId, Set<Long> eventIds)
    {
        super(customerId);

        // Posts the same EventIds field as the list constructor, built from a set, so each id is
        // held at most once.
        setPostData("EventIds", BaseStringUtils.buildLongList(eventIds));
    }

    @Override
    protected DeleteSavedClipsResponse doParseXml(XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        return new DeleteSavedClipsResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "DeleteSavedClips";
    }
}
