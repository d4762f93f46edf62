/*
 * Turns a peek-in reply into an ImageSensorPeekResponse: doParse creates the object and names the
 * root element, and the parseAttributes override adds the peek-in command status after the base
 * attributes.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.ImageSensorPeekResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "ispr" response: the shared status and the status of the peek-in command.
 */
public class ImageSensorPeekResponseParser extends BaseResponseParser<ImageSensorPeekResponse>
{
    @Override
    protected ImageSensorPeekResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ImageSensorPeekResponse response = new ImageSensorPeekResponse();
        parseResponse("ispr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(ImageSensorPeekResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);

        // The status is kept as a plain integer, 0 when "isps" is absent, and this parser gives no
        // meaning to its values.
        response.setImageSensorPeekStatus(getInteger(parser, "isps", 0));
    }
}
