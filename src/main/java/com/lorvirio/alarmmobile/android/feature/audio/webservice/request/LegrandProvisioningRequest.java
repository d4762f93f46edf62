/*
 * Sends the text received from a controller to the service under MessageFromController and parses
 * the reply into a LegrandProvisioningResponse. Apart from the fields BaseTokenRequest adds, this
 * is the only post value, and the message is passed through unchanged.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.LegrandProvisioningResponseParser;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.LegrandProvisioningResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LegrandProvisioningRequest extends BaseTokenRequest<LegrandProvisioningResponse>
{
    public LegrandProvisioningRequest(final int customerId,
                                      final String messageFromController)
    {
        super(customerId);

        // The message is posted exactly as received, with no encoding or check.
        setPostData("MessageFromController", messageFromController);
    }

    @Override
    protected LegrandProvisioningResponse doParseXml(final XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        // The cast assumes the parser yields a LegrandProvisioningResponse; any other type throws
        // ClassCastException.
        return (LegrandProvisioningResponse) new LegrandProvisioningResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "ProvisionLegrandController";
    }
}
