/*
 * Parses the "diser" reply to deleting an image sensor event into a
 * DeleteImageSensorEventResponse. doParse creates the response and names the root, and
 * parseAttributes adds the "ises" status to the shared ones.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DeleteImageSensorEventResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "diser" response: the shared status and the status of the image sensor event.
 */
public class DeleteImageSensorEventResponseParser extends BaseResponseParser<DeleteImageSensorEventResponse>
{
    @Override
    protected DeleteImageSensorEventResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        DeleteImageSensorEventResponse response = new DeleteImageSensorEventResponse();
        parseResponse("diser", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(DeleteImageSensorEventResponse response, XmlPullParser parser)
    {
        // Keeps the shared status fields; without this call only the image sensor event status
        // would be set.
        super.parseAttributes(response, parser);

        // A missing "ises" falls back to 0.
        response.setImageSensorEventStatus(getInteger(parser, "ises", 0));
    }
}
