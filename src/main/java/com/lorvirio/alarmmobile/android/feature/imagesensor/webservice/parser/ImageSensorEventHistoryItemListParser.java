/*
 * Parses a list of EventHistoryItem objects from XML. The ArrayListParser base is given "liu" as
 * the list element name, and each element is handed to a new EventHistoryItemParser, the item
 * parser from the shared webservice parser package rather than one specific to image sensors.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.parser.EventHistoryItemParser;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ImageSensorEventHistoryItemListParser extends ArrayListParser<EventHistoryItem>
{
    @Override
    protected EventHistoryItem doParseListElement(final XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        return new EventHistoryItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "liu";
    }
}
