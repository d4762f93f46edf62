/*
 * Builds the token-authenticated request that looks up installed cameras by MAC address. The
 * constructor stores the address as the only post field. The XML reply is parsed into a
 * GetCamerasByMacAddressResponse, and getAction names the call.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser.GetCamerasByMacAddressResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCamerasByMacAddressResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Get a list of installed cameras with the provided mac address.
 */
public class GetCamerasByMacAddressRequest extends BaseTokenRequest<GetCamerasByMacAddressResponse> {
    public GetCamerasByMacAddressRequest(int customerId, String macAddress) {
        super(customerId);
        // The MAC address is sent exactly as given; no case change or null substitution happens
        // here.
        setPostData("MacAddress", macAddress);
    }

    @Override
    protected GetCamerasByMacAddressResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetCamerasByMacAddressResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetCamerasByMacAddress";
    }
}
