/*
 * Parses a list of image sensor cameras. The ArrayListParser base is given "isci" as the list
 * element name, and each element is turned into an ImageSensorCameraItem by a new
 * ImageSensorCameraItemParser, so no parser state carries over between items.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ImageSensorCameraItemListParser extends ArrayListParser<ImageSensorCameraItem>
{
    @Override
    protected ImageSensorCameraItem doParseListElement(final XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        return new ImageSensorCameraItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "isci";
    }
}
