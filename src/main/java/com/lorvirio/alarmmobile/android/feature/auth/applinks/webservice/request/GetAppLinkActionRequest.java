/*
 * Builds a request on the BaseTokenRequest base for a customer id, posting the customer page URL
 * value under the key CustomerPageUrlEnumValue and naming its action GetAppLinkActionRequest. The
 * XML reply is handed to a new GetAppLinkActionResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.auth.applinks.webservice.request;

import com.lorvirio.alarmmobile.android.feature.auth.applinks.webservice.parser.GetAppLinkActionResponseParser;
import com.lorvirio.alarmmobile.android.feature.auth.applinks.webservice.response.GetAppLinkActionResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetAppLinkActionRequest extends BaseTokenRequest<GetAppLinkActionResponse> {
    public GetAppLinkActionRequest(int customerId, String customerPageUrl){
        super(customerId);
        setPostData("CustomerPageUrlEnumValue", customerPageUrl);
    }

    @Override
    protected GetAppLinkActionResponse doParseXml(XmlPullParser pullParser) throws XmlPullParserException, IOException {
        // A new parser is made for each reply, and the cast expects its parse result to be a
        // GetAppLinkActionResponse.
        return (GetAppLinkActionResponse) new GetAppLinkActionResponseParser().parse(pullParser);
    }

    @Override
    protected String getAction() {
        return "GetAppLinkActionRequest";
    }
}
