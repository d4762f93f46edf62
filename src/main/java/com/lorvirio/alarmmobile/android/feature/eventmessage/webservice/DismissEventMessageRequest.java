/*
 * Builds the token-based call that dismisses one event message. It posts the message id and
 * whether that event type should be suppressed in future, and hands the XML reply to the dismiss
 * response parser.
 */
package com.lorvirio.alarmmobile.android.feature.eventmessage.webservice;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DismissEventMessageRequest extends BaseTokenRequest<DismissEventMessageResponse> {

    public DismissEventMessageRequest(int customerId, int eventMessageId, boolean hideEventType) {
        super(customerId);

        setPostData("EventMessageId", Integer.toString(eventMessageId));
        // Boolean.toString sends the flag as the text "true" or "false".
        setPostData("PreventEventTypeInFuture", Boolean.toString(hideEventType));
    }

    @Override
    protected DismissEventMessageResponse doParseXml(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        return (DismissEventMessageResponse) (new DismissEventMessageResponseParser()).parse(xmlParser);
    }

    @Override
    protected String getAction() {
        return "DismissEventMessage";
    }
}
