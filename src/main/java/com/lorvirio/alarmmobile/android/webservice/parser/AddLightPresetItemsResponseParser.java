/*
 * Builds an AddLightPresetItemsResponse by passing the "alpir" root name to the shared
 * parseResponse of BaseResponseParser. Nothing beyond what that base parsing reads is taken from
 * the XML.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.AddLightPresetItemsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AddLightPresetItemsResponseParser extends BaseResponseParser<AddLightPresetItemsResponse>
{
    @Override
    protected AddLightPresetItemsResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        AddLightPresetItemsResponse response = new AddLightPresetItemsResponse();

        // "alpir" is the root element name of this response.
        parseResponse("alpir", response, xpp);

        return response;
    }
}
