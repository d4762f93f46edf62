/*
 * Turns a push payload into a web view URL: the token request sends the action id, a fixed "res"
 * value and the JSON payload, and parses the reply with a new
 * GetWebViewUrlFromPushPayloadResponseParser under the action "GetWebViewUrlFromPushPayload".
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetWebViewUrlFromPushPayloadResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlFromPushPayloadResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetWebViewUrlFromPushPayloadRequest extends BaseTokenRequest<GetWebViewUrlFromPushPayloadResponse> {

    public GetWebViewUrlFromPushPayloadRequest(int customerId, int actionId, String jsonPayload) {
        super(customerId);

        setPostData("ActionId", Integer.toString(actionId));
        // "res" is always "320x480" whatever the caller passes; the JSON payload is sent exactly
        // as given.
        setPostData("res", "320x480");
        setPostData("JsonPayload", jsonPayload);
    }

    @Override
    protected GetWebViewUrlFromPushPayloadResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetWebViewUrlFromPushPayloadResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetWebViewUrlFromPushPayload";
    }
}
