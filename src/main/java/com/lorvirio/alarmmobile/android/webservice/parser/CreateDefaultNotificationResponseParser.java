/*
 * Parses the "cdnr" response through BaseResponseParser.parseResponse. Every child element goes to
 * the base class. The root attributes add subscription and pause flags to the shared ones.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.CreateDefaultNotificationResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CreateDefaultNotificationResponseParser extends BaseResponseParser<CreateDefaultNotificationResponse>
{
    @Override
    protected CreateDefaultNotificationResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        CreateDefaultNotificationResponse response = new CreateDefaultNotificationResponse();
        parseResponse("cdnr", response, parser);

        return response;
    }

    @Override
    protected void parseInnerNode(String name, CreateDefaultNotificationResponse response, XmlPullParser parser)
            throws IOException, XmlPullParserException
    {
        switch (name)
        {
            // The switch has only a default branch, so every child tag gets the base handling,
            // including "slnr" and "scp".
            default:
                super.parseInnerNode(name, response, parser);
                break;
        }
    }

    protected void parseAttributes(CreateDefaultNotificationResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);
        // Runs after super.parseAttributes, so this value read from "s" replaces the one the base
        // class just stored. Boolean.parseBoolean gives true only for "true" in any letter case.
        response.setSuccess(Boolean.parseBoolean(getAttributeValue(parser, null, "s", false)));
        response.setIsSubscribed(Boolean.parseBoolean(getAttributeValue(parser, null, "pse", false)));
        response.setIsPaused(Boolean.parseBoolean(getAttributeValue(parser, null, "psp", false)));
    }
}
