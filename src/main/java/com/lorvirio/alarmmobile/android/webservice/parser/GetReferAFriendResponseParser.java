package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetReferAFriendResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "grafr" response: the texts and dealer image of the refer-a-friend page
 * and of the e-mail it sends.
 */
public class GetReferAFriendResponseParser extends BaseResponseParser<GetReferAFriendResponse>
{
    @Override
    protected GetReferAFriendResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetReferAFriendResponse response = new GetReferAFriendResponse();
        parseResponse("grafr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetReferAFriendResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);

        response.setFeaturePageTitle(getString(parser, "fpt", ""));
        response.setDealerImage(getString(parser, "di", ""));
        response.setFeaturePageMessage(getString(parser, "fpm", ""));
        response.setEmailSubject(getString(parser, "es", ""));
        // "em" is the shared error message, so the e-mail text has its own name.
        response.setEmailMessage(getString(parser, "emm", ""));
    }
}
