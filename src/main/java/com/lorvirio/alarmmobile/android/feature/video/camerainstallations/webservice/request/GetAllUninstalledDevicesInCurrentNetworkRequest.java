/*
 * Builds the token-authenticated request that asks for uninstalled devices on the customer's
 * current network. The caller filters either by a list of video device type IDs or by a model
 * name, using one of two constructors. Each constructor stores one post field. The XML reply is
 * handed to a dedicated parser, and getAction supplies the action name.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser.GetAllUninstalledDevicesInCurrentNetworkResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetAllUninstalledDevicesInCurrentNetworkResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Get a list of uninstalled cameras in the customer's current network environment.
 */
public class GetAllUninstalledDevicesInCurrentNetworkRequest extends BaseTokenRequest<GetAllUninstalledDevicesInCurrentNetworkResponse> {

    /**
     * Filter by device type: only the IncludedVideoDeviceTypes field is set, built from the
     * integer list by BaseStringUtils.buildIntegerList, and no ModelName is sent.
     */
    public GetAllUninstalledDevicesInCurrentNetworkRequest(int customerId, List<Integer> includedVideoDeviceTypes) {
        super(customerId);
        setPostData("IncludedVideoDeviceTypes", BaseStringUtils.buildIntegerList(includedVideoDeviceTypes));
    }

    public GetAllUninstalledDevicesInCurrentNetworkRequest(int customerId, String modelName) {
        super(customerId);

        // A null model name becomes an empty string, so the ModelName field is always present with
        // a string value.
        if (modelName == null) {
            modelName = "";
        }

        setPostData("ModelName", modelName);
    }

    @Override
    protected GetAllUninstalledDevicesInCurrentNetworkResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetAllUninstalledDevicesInCurrentNetworkResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetAllUninstalledDevicesInCurrentNetwork";
    }
}
