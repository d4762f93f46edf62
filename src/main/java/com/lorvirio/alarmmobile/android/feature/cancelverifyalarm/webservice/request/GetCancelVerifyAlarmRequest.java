/*
 * Issues the token-based GetCancelVerifyAlarm call and turns its XML reply into a
 * GetCancelVerifyAlarmResponse with a new parser on each call. The base request supplies the
 * transport, and this class only names the action and the parse step.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.request;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.parser.GetCancelVerifyAlarmResponseParser;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.GetCancelVerifyAlarmResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Handles the API call to get the cancel verify alarm.
 */
public class GetCancelVerifyAlarmRequest extends BaseTokenRequest<GetCancelVerifyAlarmResponse>
{
    @Override
    protected String getAction() {
        return "GetCancelVerifyAlarm";
    }

    @Override
    protected GetCancelVerifyAlarmResponse doParseXml(final XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        return new GetCancelVerifyAlarmResponseParser().parse(parser);
    }

    /**
     * Protected, so only subclasses and same-package code can create it; it passes a customer id
     * of zero to the base request.
     */
    protected GetCancelVerifyAlarmRequest() {
        super(0);
    }
}
