/*
 * Builds the token-authenticated request for installer information about one camera install. The
 * constructor turns the camera name, install method, model and two flags into string post fields.
 * When a network triplet is given, it adds the phone's local IP, the gateway and the subnet mask.
 * The reply is parsed into a GetCameraInstallationInfoResponse.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser.GetCameraInstallationInfoResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationInfoResponse;
import com.lorvirio.alarmmobile.android.util.Triplet;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Request to fetch installer info for a given camera install
 */

public class GetCameraInstallationInfoRequest extends BaseTokenRequest<GetCameraInstallationInfoResponse> {
    public GetCameraInstallationInfoRequest(int customerId, String cameraName, int connectionType, String cameraModel,
                                            boolean pointToStaging, boolean isStatic, Triplet<String, String, String> networkInfo) {
        super(customerId);
        setPostData("cameraName", cameraName);
        // The connection type goes out as its decimal text under installMethod, for example 2
        // becomes "2".
        setPostData("installMethod", Integer.toString(connectionType));
        setPostData("modelName", cameraModel);
        // Both flags are sent as the text "true" or "false".
        setPostData("PointToStaging", Boolean.toString(pointToStaging));
        setPostData("IncludeStaticNetworkInfo", String.valueOf(isStatic));

        // With a null triplet, the three network fields are left out entirely rather than sent
        // empty. Otherwise left, middle and right map in that order to PhoneLocalIp,
        // GatewayAddress and SubnetMask.
        if (networkInfo != null) {
            setPostData("PhoneLocalIp", networkInfo.left);
            setPostData("GatewayAddress", networkInfo.middle);
            setPostData("SubnetMask", networkInfo.right);
        }
    }

    @Override
    protected GetCameraInstallationInfoResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetCameraInstallationInfoResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetCameraInstallationInfo";
    }
}
