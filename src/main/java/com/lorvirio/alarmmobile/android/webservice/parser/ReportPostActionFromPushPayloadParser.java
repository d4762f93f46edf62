/*
 * Parses the "rpafppr" reply into a ReportPostActionFromPushPayloadResponse. doParse names the
 * root, and parseAttributes adds the title "t" and the message "m" to the shared status.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ReportPostActionFromPushPayloadResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "rpafppr" response: the title and message of the local notification that
 * reports the action taken from a push.
 */
public class ReportPostActionFromPushPayloadParser extends BaseResponseParser<ReportPostActionFromPushPayloadResponse>
{
    @Override
    protected ReportPostActionFromPushPayloadResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ReportPostActionFromPushPayloadResponse response = new ReportPostActionFromPushPayloadResponse();
        parseResponse("rpafppr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(ReportPostActionFromPushPayloadResponse response, XmlPullParser parser)
    {
        // Without this call the shared status fields stay unset.
        super.parseAttributes(response, parser);

        // Both texts fall back to an empty string, so a missing attribute gives "" rather than
        // null.
        response.setTitle(getString(parser, "t", ""));
        response.setMessage(getString(parser, "m", ""));
    }
}
