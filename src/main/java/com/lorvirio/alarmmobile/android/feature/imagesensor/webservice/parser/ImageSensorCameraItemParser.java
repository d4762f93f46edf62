/*
 * Builds one ImageSensorCameraItem from the attributes of the current XML element: doParse creates
 * the item and parseAttributes fills in its device id, its description and three capability flags.
 * No child elements are read here, so the item comes only from the element's attributes.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ImageSensorCameraItemParser extends BaseParser<ImageSensorCameraItem>
{
    @Override
    protected ImageSensorCameraItem doParse(final XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        final ImageSensorCameraItem responseItem = new ImageSensorCameraItem();

        parseAttributes(responseItem, parser);

        return responseItem;
    }

    protected void parseAttributes(final ImageSensorCameraItem responseItem, final XmlPullParser parser)
    {
        // Each getAttributeValue call passes a fallback as its last argument: -1 for the id, ""
        // for the description and false for the flags. A non-numeric id throws
        // NumberFormatException, and Boolean.parseBoolean yields true only for "true" in any
        // letter case.
        responseItem.setDeviceId(Integer.parseInt(getAttributeValue(parser, null, "did", -1)));
        responseItem.setDeviceDescription(getAttributeValue(parser, null, "dd", ""));
        responseItem.setSupportsPeekInNow(Boolean.parseBoolean(getAttributeValue(parser, null, "spin", false)));
        responseItem.setSupportsPeekInMotion(Boolean.parseBoolean(getAttributeValue(parser, null, "spim", false)));
        responseItem.setSupportsImageUpload(Boolean.parseBoolean(getAttributeValue(parser, null, "siu", false)));
    }
}
