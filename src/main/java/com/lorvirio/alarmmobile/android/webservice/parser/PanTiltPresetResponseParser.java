package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPresetResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "ptpr" response: the shared status and the attributes its base parser reads.
 */
public class PanTiltPresetResponseParser extends BaseCameraResponseParser<PanTiltPresetResponse>
{
    @Override
    protected PanTiltPresetResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        PanTiltPresetResponse response = new PanTiltPresetResponse();
        parseResponse("ptpr", response, parser);
        return response;
    }
}
