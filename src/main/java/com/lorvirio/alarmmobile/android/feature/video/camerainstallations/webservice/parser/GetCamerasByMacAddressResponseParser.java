/*
 * Parses the "gcbmar" response for cameras looked up by MAC address. doParse calls parseResponse
 * with the root name, and parseInnerNode reads a "cosm" child as the camera list and hands any
 * other child back to the base class.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCamerasByMacAddressResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCamerasByMacAddressResponseParser  extends BaseResponseParser<GetCamerasByMacAddressResponse> {

    @Override
    protected GetCamerasByMacAddressResponse doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        GetCamerasByMacAddressResponse getCamerasByMacAddressResponse = new GetCamerasByMacAddressResponse();

        parseResponse("gcbmar", getCamerasByMacAddressResponse, xmlPullParser);

        return getCamerasByMacAddressResponse;
    }

    @Override
    protected void parseInnerNode(String nodeName, GetCamerasByMacAddressResponse response, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {

        switch (nodeName) {
            // Handled exactly as in GetAllUninstalledDevicesInCurrentNetworkResponseParser, so
            // both responses fill their camera list in the same way.
            case "cosm":
                response.setCameraList(new CamerasOfSelectedModelListParser().parse(xmlPullParser));
                break;
            default:
                super.parseInnerNode(nodeName, response, xmlPullParser);
                break;
        }
    }
}
