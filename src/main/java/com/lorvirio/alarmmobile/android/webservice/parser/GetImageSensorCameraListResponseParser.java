/*
 * Parses an "isclr" response into a GetImageSensorCameraListResponse. The root carries a
 * remaining-upload count attribute. The "iscil" child is handed to ImageSensorCameraItemListParser
 * for the camera items, and other children fall through to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.parser.ImageSensorCameraItemListParser;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetImageSensorCameraListResponseParser extends BaseResponseParser<GetImageSensorCameraListResponse> {

    @Override
    protected GetImageSensorCameraListResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetImageSensorCameraListResponse imageSensorCameraListResponse = new GetImageSensorCameraListResponse();

        parseResponse("isclr", imageSensorCameraListResponse, parser);

        return imageSensorCameraListResponse;
    }

    @Override
    protected void parseAttributes(GetImageSensorCameraListResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);

        // The raw attribute is read through XmlPullParser, which returns null when riu is absent,
        // and Integer.parseInt throws NumberFormatException for null or non-numeric text. So riu
        // must be present and be a decimal integer: "5", for example, gives 5.
        response.setRemainingImageUploads(Integer.parseInt(parser.getAttributeValue(null, "riu")));
    }

    @Override
    protected void parseInnerNode(String nodeName, GetImageSensorCameraListResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (nodeName) {
            case "iscil":
                // A new list parser reads the iscil subtree, and its result replaces the
                // response's camera item list.
                ImageSensorCameraItemListParser itemListParser = new ImageSensorCameraItemListParser();

                response.setImageSensorCameraItems(itemListParser.parse(parser));
                break;
            default:
                super.parseInnerNode(nodeName, response, parser);
        }
    }
}
