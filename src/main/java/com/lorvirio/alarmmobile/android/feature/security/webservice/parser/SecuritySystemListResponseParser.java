/*
 * Parses the security system list response rooted at sslr into a GetSecuritySystemListResponse.
 * parseResponse, from the base response parser, drives the work, calling parseAttributes for the
 * root and parseInnerNode for each child by name. This class adds the required pt panel type and
 * three child lists: arming states via ArmingStateItemListParser, sensor statuses, and trouble
 * items. Any other child goes back to the base class.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.feature.trouble.webservice.parser.TroubleItemListParser;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.parser.SensorStatusItemListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SecuritySystemListResponseParser extends BaseResponseParser<GetSecuritySystemListResponse>
{
    @Override
    protected void parseAttributes(final GetSecuritySystemListResponse out, final XmlPullParser parser)
    {
        // The base attributes are read first, then pt. pt is required: if it is missing or not
        // numeric, Integer.parseInt throws NumberFormatException.
        super.parseAttributes(out, parser);
        out.setPanelType(Integer.parseInt(parser.getAttributeValue(null, "pt")));
    }

    @Override
    protected void parseInnerNode(final String nodeName, final GetSecuritySystemListResponse out, final XmlPullParser parser)
            throws IOException, XmlPullParserException
    {
        switch (nodeName)
        {
            case "asl":
            {
                // The no-argument constructor is used, so the arming state items are read with the
                // default element name asi.
                out.setArmingStateItems(new ArmingStateItemListParser().parse(parser));
                break;
            }
            case "ocbsl":
            {
                out.setSensorStatusItems(new SensorStatusItemListParser().parse(parser));
                break;
            }
            case "til":
            {
                out.setTroubleItems(new TroubleItemListParser().parse(parser));
                break;
            }
            // Unrecognised node names go to the base class, so shared response children are still
            // handled there.
            default:
            {
                super.parseInnerNode(nodeName, out, parser);
                break;
            }
        }
    }

    @Override
    protected GetSecuritySystemListResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        final GetSecuritySystemListResponse out = new GetSecuritySystemListResponse();

        // The sslr root name and this parser's overrides are passed into the base class's parsing
        // routine.
        parseResponse("sslr", out, parser);

        return out;
    }

}
