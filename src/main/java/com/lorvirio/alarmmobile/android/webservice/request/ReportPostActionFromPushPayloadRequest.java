/*
 * Reports to the server that an action set was chosen from a push payload. The payload JSON is
 * sent as text alongside the action id, and the reply is parsed into a
 * ReportPostActionFromPushPayloadResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.ReportPostActionFromPushPayloadParser;
import com.lorvirio.alarmmobile.android.webservice.response.ReportPostActionFromPushPayloadResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReportPostActionFromPushPayloadRequest extends BaseTokenRequest<ReportPostActionFromPushPayloadResponse> {

    /**
     * desiredActionSetId is posted as ActionId. jsonPayload is passed through as given, with no
     * parsing or checking here.
     */
    public ReportPostActionFromPushPayloadRequest(int customerId, int desiredActionSetId, String jsonPayload) {
        super(customerId);
        setPostData("ActionId", Integer.toString(desiredActionSetId));
        setPostData("JsonPayload", jsonPayload);
    }

    @Override
    protected ReportPostActionFromPushPayloadResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException {
        return new ReportPostActionFromPushPayloadParser().parse(xpp);
    }

    @Override
    protected String getAction() {
        return "ReportPostActionFromPushPayload";
    }
}
