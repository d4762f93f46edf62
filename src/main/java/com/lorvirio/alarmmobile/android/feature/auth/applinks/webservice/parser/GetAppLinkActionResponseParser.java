/*
 * Creates a GetAppLinkActionResponse and has the inherited parseResponse fill it. The
 * parseAttributes override adds the action and the URL on top of the base class's common
 * attributes.
 */
package com.lorvirio.alarmmobile.android.feature.auth.applinks.webservice.parser;

import com.lorvirio.alarmmobile.android.businessobject.LaunchActionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.auth.applinks.webservice.response.GetAppLinkActionResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "galar" response: the launch action ("a") and the web view URL ("wvu").
 */
public class GetAppLinkActionResponseParser extends BaseResponseParser<GetAppLinkActionResponse>
{
    @Override
    protected GetAppLinkActionResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetAppLinkActionResponse response = new GetAppLinkActionResponse();
        parseResponse("galar", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetAppLinkActionResponse response, XmlPullParser parser)
    {
        // Calling super first keeps the common response fields before the two specific attributes
        // are set.
        super.parseAttributes(response, parser);

        // A missing action is NOT_SET.
        response.setAction(LaunchActionTypeEnum.fromInt(getInteger(parser, "a", LaunchActionTypeEnum.NOT_SET.getValue())));
        // Unlike the action, which falls back to a default, a missing URL stays null, so anything
        // reading getWebViewUrl must allow for null.
        response.setWebViewUrl(getString(parser, "wvu", null));
    }
}
