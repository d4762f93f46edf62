/*
 * Asks the server to send a two-factor code for the customer. Only the fields set by
 * BaseTokenRequest are posted, and the reply is parsed into a SendTwoFactorCodeResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SendTwoFactorCodeResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SendTwoFactorCodeRequest extends BaseTokenRequest<SendTwoFactorCodeResponse> {

    public SendTwoFactorCodeRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected SendTwoFactorCodeResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException {
        return new SendTwoFactorCodeResponseParser().parse(xpp);
    }

    @Override
    protected String getAction() {
        return "SendTwoFactorCode";
    }

    /**
     * Always returns false, whatever the inherited isDeferred would return.
     */
    @Override
    public boolean isDeferred() {
        return false;
    }
}
