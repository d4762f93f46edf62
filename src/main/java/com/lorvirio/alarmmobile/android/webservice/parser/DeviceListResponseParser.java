/*
 * Parses the device list response rooted at "dlr" into a GetDeviceListResponse. Root attributes
 * add panel type, unit description and time zone to the inherited ones. The "dl" child is handed
 * to DeviceItemListParser, which builds the device list.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetDeviceListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeviceListResponseParser extends BaseResponseParser<GetDeviceListResponse> {

    protected GetDeviceListResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        GetDeviceListResponse response = new GetDeviceListResponse();

        parseResponse("dlr", response, parser);

        return response;
    }

    protected void parseAttributes(GetDeviceListResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);

        // pt is required, and a missing value makes Integer.parseInt throw NumberFormatException,
        // while ud and zitz are stored as read and may be null.
        response.setPanelType(Integer.parseInt(parser.getAttributeValue(null, "pt")));
        response.setUnitDescription(parser.getAttributeValue(null, "ud"));
        response.setZoneInfoTimeZone(parser.getAttributeValue(null, "zitz"));
    }

    protected void parseInnerNode(String name, GetDeviceListResponse response, XmlPullParser parser)
            throws IOException, XmlPullParserException {
        switch (name) {
            case "dl":
                response.setDeviceList(new DeviceItemListParser().parse(parser));
                break;

            // Child names other than "dl" are left to the inherited parseInnerNode.
            default:
                super.parseInnerNode(name, response, parser);
        }
    }
}
