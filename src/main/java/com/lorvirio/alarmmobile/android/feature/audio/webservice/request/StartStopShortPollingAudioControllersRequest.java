/*
 * Builds the StartStopShortPollingAudioControllers command. Its only extra post value is
 * SendPushOnTimeout, while the startPolling argument goes to the base class, which posts it as
 * StartPolling and exposes it through shouldStartPolling. No fields are stored here, and the reply
 * is parsed into a StartStopShortPollingAudioControllersResponse.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.StartStopShortPollingAudioControllersResponseParser;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.StartStopShortPollingAudioControllersResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StartStopShortPollingAudioControllersRequest extends BaseAudioCommandRequest<StartStopShortPollingAudioControllersResponse>
{
    public StartStopShortPollingAudioControllersRequest(final int customerId, final boolean sendPushOnTimeout,
                                                        final boolean startPolling)
    {
        // The same startPolling flag decides both start and stop: "true" or "false" is posted by
        // the base constructor.
        super(customerId, startPolling);

        // String.valueOf on a boolean gives "true" or "false", the same text Boolean.toString
        // gives in the other requests.
        setPostData("SendPushOnTimeout", String.valueOf(sendPushOnTimeout));
    }

    @Override
    protected StartStopShortPollingAudioControllersResponse doParseXml(final XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        // The cast relies on the parser returning this response type; anything else throws
        // ClassCastException.
        return (StartStopShortPollingAudioControllersResponse) new StartStopShortPollingAudioControllersResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "StartStopShortPollingAudioControllers";
    }
}
