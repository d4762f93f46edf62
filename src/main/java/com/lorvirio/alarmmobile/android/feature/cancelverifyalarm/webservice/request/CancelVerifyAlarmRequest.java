package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.request;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.parser.CancelVerifyAlarmResponseParser;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.CancelVerifyAlarmResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Calls to the post alarm cancel verify API.
 */
public class CancelVerifyAlarmRequest extends BaseTokenRequest<CancelVerifyAlarmResponse>
{
    /**
     * Builds a request for the given customer id that carries whether the alarm is verified.
     */
    public CancelVerifyAlarmRequest(int customerId, boolean isVerified) {
        super(customerId);
        // The flag is sent as the "IsVerify" post field, spelled "true" or "false" by
        // Boolean.toString.
        setPostData("IsVerify", Boolean.toString(isVerified));
    }

    @Override
    protected String getAction() {
        // Action name sent to the service; it must match the server endpoint.
        return "CancelVerifyAlarm";
    }

    @Override
    protected CancelVerifyAlarmResponse doParseXml(final XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        return new CancelVerifyAlarmResponseParser().parse(parser);
    }
}
