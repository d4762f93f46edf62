/*
 * Builds the ProtectSavedClips request, which sends a batch of clip ids with a ProtectOn flag. The
 * two constructors take the ids as an ArrayList or as a Set and post the same EventIds and
 * ProtectOn fields. The reply goes to ProtectSavedClipsResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.ProtectSavedClipsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.ProtectSavedClipsResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProtectSavedClipsRequest extends BaseTokenRequest<ProtectSavedClipsResponse> {

    public ProtectSavedClipsRequest(int customerId, ArrayList<Long> clipIds, boolean protectSelectClips) {
        super(customerId);
        setPostData("EventIds", BaseStringUtils.buildLongList(clipIds));
        setPostData("ProtectOn", Boolean.toString(protectSelectClips));
    }

    /**
     * Same fields as the list constructor. Here the EventIds order is whatever order the given Set
     * iterates in.
     */
    public ProtectSavedClipsRequest(int customerId, Set<Long> clipIds, boolean protectSelectClips) {
        super(customerId);
        setPostData("EventIds", BaseStringUtils.buildLongList(clipIds));
        setPostData("ProtectOn", Boolean.toString(protectSelectClips));
    }

    @Override
    protected ProtectSavedClipsResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException {
        return new ProtectSavedClipsResponseParser().parse(xpp);
    }

    @Override
    protected String getAction() {
        return "ProtectSavedClips";
    }
}
