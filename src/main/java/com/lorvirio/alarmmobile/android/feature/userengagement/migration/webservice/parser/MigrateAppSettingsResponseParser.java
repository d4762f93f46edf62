/*
 * Parses the full app-settings migration reply into a MigrateAppSettingsResponse. The inherited
 * parseResponse is given masr as the root name. The parseInnerNode override sends mpr and mgr
 * children to their own parsers and leaves any other node name to the base class.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.response.MigrateAppSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MigrateAppSettingsResponseParser extends BaseResponseParser<MigrateAppSettingsResponse>
{
    @Override
    protected MigrateAppSettingsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        MigrateAppSettingsResponse response = new MigrateAppSettingsResponse();

        parseResponse("masr", response, parser);

        return response;
    }

    @Override
    protected void parseInnerNode(String nodeName, MigrateAppSettingsResponse response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        switch (nodeName)
        {
            case "mpr":
                // A new child parser starts on the current mpr start tag and stops on its matching
                // end tag, so the outer parse picks up after that subtree. The mgr case below
                // works the same way.
                response.setMigratePushNotificationResponse(new MigratePushNotificationResponseParser().parse(parser));

                break;
            case "mgr":
                response.setMigrateGeoDeviceResponse(new MigrateGeoDeviceResponseParser().parse(parser));

                break;
            default:
                super.parseInnerNode(nodeName, response, parser);
        }
    }
}
