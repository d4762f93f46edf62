/*
 * Reads one mgr element into a MigrateGeoDeviceResponse. A loop bounded by the starting depth
 * finds the tag, and the parseAttributes override stores the shared migration fields plus the
 * password and warning text.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.response.MigrateGeoDeviceResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MigrateGeoDeviceResponseParser extends BaseAppSettingsMigrationResponseParser<MigrateGeoDeviceResponse>
{
    @Override
    protected MigrateGeoDeviceResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        MigrateGeoDeviceResponse response = new MigrateGeoDeviceResponse();

        // This is the depth of the element the parser is on at entry. The loop ends only at the
        // end tag that reports this same depth.
        final int baseDepth = parser.getDepth();

        // Parse until end of the tag that we're currently parsing
        parsingLoop:
        while (true)
        {
            switch (parser.getEventType())
            {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("mgr"))
                    {
                        parseAttributes(response, parser);
                    }

                    break;
                case XmlPullParser.END_TAG:
                    // XmlPullParser gives an end tag the depth of its start tag. So when starting
                    // on mgr at depth 3, a nested child's end tag at depth 4 is passed over, and
                    // mgr's own end tag at depth 3 stops the loop.
                    if (parser.getDepth() == baseDepth)
                    {
                        break parsingLoop;
                    }

                    break;
                default:
                    break;
            }

            // nextTag skips whitespace between tags but throws XmlPullParserException on any other
            // text, so the content of mgr must be elements only.
            parser.nextTag();
        }

        return response;
    }

    @Override
    protected void parseAttributes(MigrateGeoDeviceResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);
        response.setPassword(getString(parser, "p", ""));
        response.setWarningText(getString(parser, "wt", ""));
    }
}
