package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.RenameSavedClipResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "rscr" response: the shared status and the attributes its base parser reads.
 */
public class RenameSavedClipResponseParser extends BaseSavedClipResponseParser<RenameSavedClipResponse>
{
    @Override
    protected RenameSavedClipResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        RenameSavedClipResponse response = new RenameSavedClipResponse();
        parseResponse("rscr", response, parser);
        return response;
    }
}
