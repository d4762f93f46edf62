/*
 * Parses the "dscr" reply to deleting saved clips into a DeleteSavedClipsResponse. parseAttributes
 * adds the "scf" found flag to the shared status.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DeleteSavedClipsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "dscr" response: the shared status and whether the saved clips were found.
 */
public class DeleteSavedClipsResponseParser extends BaseResponseParser<DeleteSavedClipsResponse>
{
    @Override
    protected DeleteSavedClipsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        DeleteSavedClipsResponse response = new DeleteSavedClipsResponse();
        parseResponse("dscr", response, parser);
        return response;
    }

    /**
     * Extends the plain base parser rather than BaseSavedClipResponseParser, so it reads "scf"
     * itself and stores it through setSavedClipsFound.
     */
    @Override
    protected void parseAttributes(DeleteSavedClipsResponse response, XmlPullParser parser)
    {
        // Without this call the shared status fields stay unset.
        super.parseAttributes(response, parser);

        // A missing "scf" falls back to false.
        response.setSavedClipsFound(getBoolean(parser, "scf", false));
    }
}
