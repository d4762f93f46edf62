/*
 * Builds the request that asks for the customer's audio controllers list, sending only a
 * ForceUpdate flag beside what BaseTokenRequest adds. It does not extend the audio command base,
 * so no StartPolling value is posted. The reply is parsed into a GetAudioControllersResponse.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.GetAudioControllersResponseParser;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetAudioControllersRequest extends BaseTokenRequest<GetAudioControllersResponse>
{
    public GetAudioControllersRequest(final int customerId)
    {
        // The one-argument form defaults ForceUpdate to false.
        this(customerId, false);
    }

    public GetAudioControllersRequest(final int customerId, final boolean forceUpdate)
    {
        super(customerId);

        // Boolean.toString posts exactly "true" or "false".
        setPostData("ForceUpdate", Boolean.toString(forceUpdate));
    }

    @Override
    protected GetAudioControllersResponse doParseXml(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // The cast expects a GetAudioControllersResponse from the parser.
        return (GetAudioControllersResponse) new GetAudioControllersResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "GetAudioControllersList";
    }
}
