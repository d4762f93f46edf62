/*
 * Sends a new description for one saved clip and parses the server reply into a
 * RenameSavedClipResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.RenameSavedClipResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.RenameSavedClipResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class that handles requesting the webservice to rename a clip.
 */
public class RenameSavedClipRequest extends BaseTokenRequest<RenameSavedClipResponse> {

    /**
     * clipId is posted as decimal text under EventId. name is posted unaltered as
     * DesiredDescription.
     */
    public RenameSavedClipRequest(int customerId, long clipId, String name) {
        super(customerId);
        setPostData("EventId", Long.toString(clipId));
        setPostData("DesiredDescription", name);
    }

    @Override
    protected RenameSavedClipResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException {
        return new RenameSavedClipResponseParser().parse(xpp);
    }

    @Override
    protected String getAction() {
        // The server action is NameSavedClip, which differs from the class name.
        return "NameSavedClip";
    }
}
