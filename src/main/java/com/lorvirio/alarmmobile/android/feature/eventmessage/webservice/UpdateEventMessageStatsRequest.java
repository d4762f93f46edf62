/*
 * Builds the token-based call that reports whether one event message was viewed and whether it was
 * clicked. It posts both flags as true/false text along with the message id, and parses the reply
 * with the stats response parser.
 */
package com.lorvirio.alarmmobile.android.feature.eventmessage.webservice;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateEventMessageStatsRequest extends BaseTokenRequest<UpdateEventMessageStatsResponse> {

    public UpdateEventMessageStatsRequest(int customerId, int eventMessageId, boolean eventMessageViewed, boolean eventMessageClicked) {
        super(customerId);

        // Both flags are posted on every call, so a caller reporting a click must also pass the
        // viewed state it wants sent.
        setPostData("EventMessageId", Integer.toString(eventMessageId));
        setPostData("EventMessageViewed", Boolean.toString(eventMessageViewed));
        setPostData("EventMessageClicked", Boolean.toString(eventMessageClicked));
    }

    @Override
    protected UpdateEventMessageStatsResponse doParseXml(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        return (UpdateEventMessageStatsResponse) (new UpdateEventMessageStatsResponseParser()).parse(xmlParser);
    }

    @Override
    protected String getAction() {
        return "UpdateEventMessageStats";
    }
}
