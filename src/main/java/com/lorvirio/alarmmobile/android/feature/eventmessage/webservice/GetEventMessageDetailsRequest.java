/*
 * Requests the details of one event message by id. The bytes the base class exposes through
 * getRawBytes are passed down through the details response parser to the item parser, where they
 * become the parsed item's image bytes.
 */
package com.lorvirio.alarmmobile.android.feature.eventmessage.webservice;

import com.lorvirio.alarmmobile.android.webservice.request.BaseRawBytesRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetEventMessageDetailsRequest extends BaseRawBytesRequest<GetEventMessageDetailsResponse> {

    public GetEventMessageDetailsRequest(int customerId, int eventMessageId) {
        super(customerId);

        setPostData("EventMessageId", Integer.toString(eventMessageId));
    }

    @Override
    protected GetEventMessageDetailsResponse doParseXml(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        return (GetEventMessageDetailsResponse)(new GetEventMessageDetailsResponseParser(getRawBytes()).parse(xmlParser));
    }

    @Override
    protected String getAction() {
        return "GetEventMessageDetails";
    }

    /**
     * Left empty on purpose, so nothing from this request is cached, unlike requests that keep the
     * base behaviour.
     */
    @Override
    protected void cacheRequest(byte[] bytes) {
        // don't need to cache request
    }
}
