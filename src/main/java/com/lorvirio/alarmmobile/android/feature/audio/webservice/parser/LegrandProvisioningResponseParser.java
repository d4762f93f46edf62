/*
 * Creates a LegrandProvisioningResponse and has the inherited parseResponse fill it. Through the
 * parseAttributes override it also reads three attributes of its own onto the response, after the
 * base class's common ones.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ProvisioningOutcomeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.LegrandProvisioningResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the response to ProvisionLegrandController, read from the "plcr" element: the encoded
 * JSON command to hand to the controller, the provisioning outcome and the zone ids.
 */
public class LegrandProvisioningResponseParser extends BaseResponseParser<LegrandProvisioningResponse>
{
    @Override
    protected LegrandProvisioningResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        LegrandProvisioningResponse response = new LegrandProvisioningResponse();
        parseResponse("plcr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(final LegrandProvisioningResponse response, final XmlPullParser parser)
    {
        // The base attributes are read first, so this response keeps the common command fields
        // alongside the three below.
        super.parseAttributes(response, parser);

        // A missing "ejc" or "zil" attribute yields an empty string rather than null, so the
        // setters never receive null from here.
        response.setEncodedJsonCommand(getString(parser, "ejc", ""));
        // A missing "po" attribute reaches fromInt as 0.
        response.setProvisioningOutcome(ProvisioningOutcomeEnum.fromInt(getInteger(parser, "po", 0)));
        response.setZoneIdsList(getString(parser, "zil", ""));
    }
}
