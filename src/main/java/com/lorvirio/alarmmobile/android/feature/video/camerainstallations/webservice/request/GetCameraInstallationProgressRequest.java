/*
 * Builds the token-authenticated request that polls install progress for a camera. The constructor
 * stores the camera name as the only post field. The XML reply is parsed into a
 * GetCameraInstallationProgressResponse.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser.GetCameraInstallationProgressParser;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationProgressResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCameraInstallationProgressRequest extends BaseTokenRequest<GetCameraInstallationProgressResponse> {
    public GetCameraInstallationProgressRequest(int customerId, String cameraName) {
        super(customerId);
        // A single camera name is sent under the plural key InstallingCameras, unchanged and with
        // no null handling.
        setPostData("InstallingCameras", cameraName);
    }

    @Override
    protected GetCameraInstallationProgressResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetCameraInstallationProgressParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetCameraInstallationProgress";
    }
}
