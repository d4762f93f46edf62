/*
 * Builds the request that sends a location phone number for a customer under the action name
 * below, and turns the XML reply into a SetCSLocationPhoneNumberResponse through its parser.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice;

import com.lorvirio.alarmmobile.android.webservice.parser.SetCSLocationPhoneNumberParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.SetCSLocationPhoneNumberResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetCSLocationPhoneNumberRequest extends BaseTokenRequest<SetCSLocationPhoneNumberResponse> {

    public SetCSLocationPhoneNumberRequest(int customerId, String phoneNumber) {
        super(customerId);
        // The number is posted as given under the PhoneNumber key, with no formatting or
        // validation here.
        setPostData("PhoneNumber", phoneNumber);
    }

    @Override
    protected SetCSLocationPhoneNumberResponse doParseXml(XmlPullParser parser)
            throws XmlPullParserException, IOException {

        return new SetCSLocationPhoneNumberParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "UpdateCSLocationPhoneNumber";
    }
}
