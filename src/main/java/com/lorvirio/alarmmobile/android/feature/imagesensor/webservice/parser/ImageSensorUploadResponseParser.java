/*
 * Turns an upload reply into an ImageSensorUploadResponse: doParse creates the object and names
 * the root element, and the parseAttributes override adds the image sensor event status after the
 * base attributes.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.ImageSensorUploadResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "isur" response: the shared status and the status of the image sensor event.
 */
public class ImageSensorUploadResponseParser extends BaseResponseParser<ImageSensorUploadResponse>
{
    @Override
    protected ImageSensorUploadResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ImageSensorUploadResponse response = new ImageSensorUploadResponse();
        parseResponse("isur", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(ImageSensorUploadResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);

        // The event status stays a plain integer, 0 when "ises" is missing, and no value of it is
        // checked or mapped in this parser.
        response.setImageSensorEventStatus(getInteger(parser, "ises", 0));
    }
}
