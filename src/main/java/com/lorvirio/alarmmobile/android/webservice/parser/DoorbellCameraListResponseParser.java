/*
 * Parses the gdclr response into a GetDoorbellCameraListResponse. parseResponse drives the work
 * with that root element name. parseAttributes adds root attributes on top of the base ones.
 * parseInnerNode routes three child elements to their own parsers and returns any other name to
 * the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;
import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DoorbellCameraListResponseParser extends BaseResponseParser<GetDoorbellCameraListResponse> {

    @Override
    protected GetDoorbellCameraListResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetDoorbellCameraListResponse response = new GetDoorbellCameraListResponse();

        parseResponse("gdclr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(GetDoorbellCameraListResponse response, XmlPullParser parser) {
        // The base call comes first, so the shared response fields are set before the
        // doorbell-specific ones.
        super.parseAttributes(response, parser);

        // Missing boolean attributes fall back to false, and a missing npb falls back to 0.
        response.setSubscribedToPushNotifications(getBoolean(parser, "stpn", false));
        response.setPushNotificationsPaused(getBoolean(parser, "pnp", false));
        response.setHasDoorbellNotificationsSetupForThisMobileDevice(getBoolean(parser, "hdnsftmd", false));
        response.setNotificationsPausedBits(getInteger(parser, "npb", 0));
    }

    @Override
    protected void parseInnerNode(String name, GetDoorbellCameraListResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (name) {
            case "dcl":
                response.setDoorbellCameraList(new CameraListItemListParser().parse(parser));
                break;
            case "ll":
                // Lock entries inside ll are named lli, so that entry name is handed to
                // LockItemListParser.
                response.setLockList(new LockItemListParser("lli").parse(parser));
                break;
            case "dri":
                response.setDoorbellRecoveryInfo(new DoorbellRecoveryInfoParser().parse(parser));
                break;
            default:
                // Unrecognised child names go to the base parser rather than being skipped here.
                super.parseInnerNode(name, response, parser);
        }
    }
}
