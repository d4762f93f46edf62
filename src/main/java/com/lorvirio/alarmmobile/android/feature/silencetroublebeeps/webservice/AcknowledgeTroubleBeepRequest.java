/*
 * Builds the token-based request for the AcknowledgeTroubleBeeps action and turns the server's XML
 * reply into an AcknowledgeTroubleBeepResponse.
 */
package com.lorvirio.alarmmobile.android.feature.silencetroublebeeps.webservice;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Request class for acknowledging trouble beeps
 */
public class AcknowledgeTroubleBeepRequest extends BaseTokenRequest<AcknowledgeTroubleBeepResponse>
{
    /**
     * The customer id is passed through to the token request.
     */
    public AcknowledgeTroubleBeepRequest(int customerId)
    {
        super(customerId);
    }

    @Override
    protected AcknowledgeTroubleBeepResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A new parser is made for each reply, so no parse state carries over between calls.
        return new AcknowledgeTroubleBeepParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        // Returned as the action name for the base token request.
        return "AcknowledgeTroubleBeeps";
    }
}
