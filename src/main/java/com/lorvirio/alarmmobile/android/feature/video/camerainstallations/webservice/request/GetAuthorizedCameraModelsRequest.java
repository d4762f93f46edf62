/*
 * Builds the token-authenticated request for camera models that match a set of video device types
 * and a requested model name. The constructor stores both filters as post data. The XML reply is
 * parsed into a GetAuthorizedCameraModelsResponse, and getAction names the call.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser.GetAuthorizedCameraModelsResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetAuthorizedCameraModelsResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Request to retrieve a subset of camera models supported by a video provider.
 * The subset of models which are returned are the models which match the provided criteria.
 */

public class GetAuthorizedCameraModelsRequest extends BaseTokenRequest<GetAuthorizedCameraModelsResponse> {
    public GetAuthorizedCameraModelsRequest(int customerId, List<Integer> includedDeviceTypes, String selectedCameraManufacturer) {
        super(customerId);

        // The device type IDs are flattened into one post value by
        // BaseStringUtils.buildIntegerList.
        setPostData("IncludedVideoDeviceTypes", BaseStringUtils.buildIntegerList(includedDeviceTypes));
        // The value sent under RequestedCameraModelName is the selectedCameraManufacturer
        // argument, passed as is; unlike the model-name constructor of the uninstalled-devices
        // request, null is not replaced here.
        setPostData("RequestedCameraModelName", selectedCameraManufacturer);
    }

    @Override
    protected GetAuthorizedCameraModelsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetAuthorizedCameraModelsResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetAuthorizedCameraModels";
    }
}
