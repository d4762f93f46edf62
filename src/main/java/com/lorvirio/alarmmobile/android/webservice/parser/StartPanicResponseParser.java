/*
 * Parses the reply to a panic start request. doParse passes the root name "spr" to the inherited
 * parseResponse, and the parseAttributes override adds the success flag and the panic id to the
 * base response attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.StartPanicResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StartPanicResponseParser extends BaseResponseParser<StartPanicResponse>
{
    @Override
    protected StartPanicResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        StartPanicResponse response = new StartPanicResponse();

        parseResponse("spr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(StartPanicResponse response, XmlPullParser parser)
    {
        // The base response attributes are read before the two panic-specific fields.
        super.parseAttributes(response, parser);

        // false and 0 are passed as the defaults for an absent success flag and an absent panic
        // id.
        response.setSuccess(getBoolean (parser, "s", false));
        response.setPanicId(getInteger (parser, "pid", 0));
    }
}
