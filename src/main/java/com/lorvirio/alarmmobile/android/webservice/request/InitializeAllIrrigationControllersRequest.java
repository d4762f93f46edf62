/*
 * Token request named "InitializeAllIrrigationControllers" for one customer that sends a single
 * PerformGetEquipmentList flag and casts the parsed reply to
 * InitializeAllIrrigationControllersResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.InitializeAllIrrigationControllersResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.InitializeAllIrrigationControllersResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InitializeAllIrrigationControllersRequest extends BaseTokenRequest<InitializeAllIrrigationControllersResponse> {
    public InitializeAllIrrigationControllersRequest(int customerId, boolean performGetEquipmentList) {
        super(customerId);

        // Boolean.toString gives exactly "true" or "false", so the flag has only those two forms
        // in the post data.
        setPostData("PerformGetEquipmentList", Boolean.toString(performGetEquipmentList));
    }

    @Override
    protected InitializeAllIrrigationControllersResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new parser is built for each call to doParseXml, so no parser state carries from one
        // reply to the next.
        return (InitializeAllIrrigationControllersResponse) new InitializeAllIrrigationControllersResponseParser()
                .parse(parser);
    }

    @Override
    protected String getAction() {
        return "InitializeAllIrrigationControllers";
    }

}
