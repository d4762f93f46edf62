/*
 * Parses the "pscr" reply to protecting saved clips into a ProtectSavedClipsResponse.
 * parseAttributes adds the "scf" found flag to the shared status.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ProtectSavedClipsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "pscr" response: the shared status and whether the saved clips were found.
 */
public class ProtectSavedClipsResponseParser extends BaseResponseParser<ProtectSavedClipsResponse>
{
    @Override
    protected ProtectSavedClipsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ProtectSavedClipsResponse response = new ProtectSavedClipsResponse();
        parseResponse("pscr", response, parser);
        return response;
    }

    /**
     * Extends the plain base parser rather than BaseSavedClipResponseParser, so it reads "scf"
     * itself through setSavedClipsFound.
     */
    @Override
    protected void parseAttributes(ProtectSavedClipsResponse response, XmlPullParser parser)
    {
        // Without this call the shared status fields stay unset.
        super.parseAttributes(response, parser);

        // A missing "scf" falls back to false.
        response.setSavedClipsFound(getBoolean(parser, "scf", false));
    }
}
