/*
 * Reads the wake-up answer into a WakeUpDeviceResponse using only the base parser, with "wudr" as
 * the element name. parseAttributes is not overridden, so no attributes beyond the shared ones are
 * read.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.WakeUpDeviceResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "wudr" response: the shared status only.
 */
public class WakeUpDeviceResponseParser extends BaseResponseParser<WakeUpDeviceResponse>
{
    @Override
    protected WakeUpDeviceResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // Each parse fills a new response object.
        WakeUpDeviceResponse response = new WakeUpDeviceResponse();
        parseResponse("wudr", response, parser);
        return response;
    }
}
