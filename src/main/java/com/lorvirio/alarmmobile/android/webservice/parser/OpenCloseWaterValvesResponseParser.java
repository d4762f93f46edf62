/*
 * Builds an OpenCloseWaterValvesResponse from the "ocwvr" reply. The base parser reads every
 * attribute, since this class gives no parseAttributes override.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.OpenCloseWaterValvesResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OpenCloseWaterValvesResponseParser extends BaseResponseParser<OpenCloseWaterValvesResponse>
{
    @Override
    protected OpenCloseWaterValvesResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        // A new response per parse keeps the results of separate calls apart.
        OpenCloseWaterValvesResponse response = new OpenCloseWaterValvesResponse();

        // "ocwvr" is the root element name of this response.
        parseResponse("ocwvr", response, xpp);

        return response;
    }
}
