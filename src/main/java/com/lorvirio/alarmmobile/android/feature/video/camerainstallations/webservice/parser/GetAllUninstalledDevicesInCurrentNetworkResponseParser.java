/*
 * Parses the "gaudicnr" response for uninstalled devices on the current network. doParse hands the
 * root name to the base class's parseResponse. The parseInnerNode override turns a "cosm" child
 * into the camera list and passes every other child back to the base class.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetAllUninstalledDevicesInCurrentNetworkResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetAllUninstalledDevicesInCurrentNetworkResponseParser extends BaseResponseParser<GetAllUninstalledDevicesInCurrentNetworkResponse> {

    @Override
    protected GetAllUninstalledDevicesInCurrentNetworkResponse doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        GetAllUninstalledDevicesInCurrentNetworkResponse getAllUninstalledDevicesInCurrentNetworkResponse = new GetAllUninstalledDevicesInCurrentNetworkResponse();

        parseResponse("gaudicnr", getAllUninstalledDevicesInCurrentNetworkResponse, xmlPullParser);

        return getAllUninstalledDevicesInCurrentNetworkResponse;
    }

    @Override
    protected void parseInnerNode(String nodeName, GetAllUninstalledDevicesInCurrentNetworkResponse response, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {

        switch (nodeName) {
            // The handling matches GetCamerasByMacAddressResponseParser, and each item in the list
            // is a "cosmi" element.
            case "cosm":
                response.setCameraList(new CamerasOfSelectedModelListParser().parse(xmlPullParser));
                break;
            default:
                super.parseInnerNode(nodeName, response, xmlPullParser);
                break;
        }
    }
}
