/*
 * Reads one mpr element into a MigratePushNotificationResponse. It keeps only the
 * migration-succeeded flag and token status stored by the inherited parseAttributes, using the
 * same depth-bounded loop as the geo parser.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.response.MigratePushNotificationResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MigratePushNotificationResponseParser extends BaseAppSettingsMigrationResponseParser<MigratePushNotificationResponse>
{
    @Override
    protected MigratePushNotificationResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        MigratePushNotificationResponse response = new MigratePushNotificationResponse();

        final int baseDepth = parser.getDepth();

        // Parse until end of the tag that we're currently parsing
        parsingLoop:
        while (true)
        {
            switch (parser.getEventType())
            {
                case XmlPullParser.START_TAG:
                    // Only the attributes of the mpr tag are read. Any nested element is stepped
                    // over without effect.
                    if (parser.getName().equals("mpr"))
                    {
                        parseAttributes(response, parser);
                    }

                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getDepth() == baseDepth)
                    {
                        // Breaking out before calling nextTag leaves the parser on the end tag of
                        // mpr, which is where the calling parser carries on.
                        break parsingLoop;
                    }

                    break;
                default:
                    break;
            }

            parser.nextTag();
        }

        return response;
    }
}
