/*
 * Parses the "gcipr" installation progress response. The "ics" child list of installing cameras is
 * turned into a map keyed by each camera's identifier. The "ciavd" attribute is read after the
 * base attributes, and other children go back to the base class.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.InstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationProgressResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCameraInstallationProgressParser extends BaseResponseParser<GetCameraInstallationProgressResponse> {

    @Override
    protected GetCameraInstallationProgressResponse doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        GetCameraInstallationProgressResponse response = new GetCameraInstallationProgressResponse();
        parseResponse("gcipr",response, xmlPullParser);

        return response;
    }

    @Override
    protected void parseInnerNode(String nodeName, GetCameraInstallationProgressResponse response, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        switch (nodeName) {
            case "ics":
                // The list is read in full first and then re-keyed, so callers look cameras up by
                // identifier and not by position.
                response.setInstallingCameras(convertListToMap(new InstallingCameraListParser().parse(xmlPullParser)));
                break;
            default:
                super.parseInnerNode(nodeName, response, xmlPullParser);
                break;
        }
    }

    /**
     * An empty list gives an empty map. If two cameras share an identifier, the later one
     * overwrites the earlier; for the list [A(id1), B(id1)] the map holds only B. HashMap does not
     * keep list order.
     */
    private Map<String, InstallingCamera> convertListToMap(List<InstallingCamera> installingCameraList) {
        Map<String, InstallingCamera> map = new HashMap<>();
        for (InstallingCamera installingCamera : installingCameraList) {
            map.put(installingCamera.getIdentifier(), installingCamera);
        }
        return map;
    }

    @Override
    protected void parseAttributes(GetCameraInstallationProgressResponse response, XmlPullParser xmlPullParser) {
        super.parseAttributes(response, xmlPullParser);
        // A missing "ciavd" attribute gives false.
        response.setCanInstallAnotherDevice(getBoolean(xmlPullParser, "ciavd", false));
    }
}
