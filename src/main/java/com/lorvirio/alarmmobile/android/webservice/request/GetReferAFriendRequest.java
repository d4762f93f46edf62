/*
 * Token request for one customer with no extra post data; it parses the reply into a
 * GetReferAFriendResponse through a cast of the parser's result.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetReferAFriendResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetReferAFriendResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetReferAFriendRequest extends BaseTokenRequest<GetReferAFriendResponse> {


    public GetReferAFriendRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected GetReferAFriendResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return (GetReferAFriendResponse) new GetReferAFriendResponseParser()
                .parse(parser);
    }

    @Override
    protected String getAction() {
        // The action name sent is "ReferAFriend", without the "Get" prefix the class name carries.
        return "ReferAFriend";
    }
}
