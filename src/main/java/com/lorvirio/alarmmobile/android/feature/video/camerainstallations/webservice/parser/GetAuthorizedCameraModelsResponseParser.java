/*
 * Parses the "gacmr" response that lists authorized camera models. The root name goes to
 * parseResponse, and a "cm" child is read as the model list, whose "cmi" items are each handled by
 * CameraModelParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetAuthorizedCameraModelsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetAuthorizedCameraModelsResponseParser extends BaseResponseParser<GetAuthorizedCameraModelsResponse> {

    @Override
    protected GetAuthorizedCameraModelsResponse doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {

        GetAuthorizedCameraModelsResponse getAuthorizedCameraModelsResponse = new GetAuthorizedCameraModelsResponse();

        parseResponse("gacmr", getAuthorizedCameraModelsResponse, xmlPullParser);

        return getAuthorizedCameraModelsResponse;
    }

    @Override
    protected void parseInnerNode(String nodeName, GetAuthorizedCameraModelsResponse response, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {

        switch (nodeName) {
            // Here "cm" is the list wrapper; inside CamerasOfSelectedModelParser the same name
            // marks a single model.
            case "cm":
                response.setCameraModelList(new CameraModelsListParser().parse(xmlPullParser));
                break;
            default:
                super.parseInnerNode(nodeName, response, xmlPullParser);
                break;
        }
    }
}
