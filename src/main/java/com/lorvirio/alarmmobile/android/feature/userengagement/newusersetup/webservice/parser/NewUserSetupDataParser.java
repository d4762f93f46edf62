/*
 * Builds a NewUserSetupData from an XML response by walking tags with XmlPullParser until it
 * reaches the end tag at the depth where it started. The nusd tag carries the setup values as
 * attributes, which parseAttributes reads. An nssl tag is handed to
 * NotificationSubscriptionListParser to fill the subscription list. Any other start tag is
 * ignored.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.notifications.webservice.parser.NotificationSubscriptionListParser;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewUserSetupDataParser extends BaseParser<NewUserSetupData>
{
    @Override
    protected NewUserSetupData doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        final NewUserSetupData newUserSetupData = new NewUserSetupData();

        // Records the starting depth. The loop stops only at an END_TAG at this same depth, so the
        // end tags of nested elements do not end it.
        int depth = parser.getDepth();
        while ((parser.getEventType() != XmlPullParser.END_TAG || parser.getDepth() != depth))
        {
            /**
             * Note: XmlPullParser.nextTag()
             * Calls next() and return current event if it is START_TAG or END_TAG;
             * otherwise throws an exception. It will skip whitespace if any.
             */
            if (parser.getEventType() == XmlPullParser.START_TAG)
            {
                String name = parser.getName();
                if (name.equals("nusd"))
                {
                    parseAttributes(newUserSetupData, parser);
                }
                else if (name.equals("nssl"))
                {
                    NotificationSubscriptionListParser listParser = new NotificationSubscriptionListParser();
                    // The list parser reads the nssl element, and the nextTag call below moves on
                    // from wherever it leaves the parser.
                    newUserSetupData.setNotificationSubscriptions(listParser.parse(parser));
                }
            }

            // Advances on every pass, including after a handled start tag, so each iteration moves
            // the parser forward.
            parser.nextTag();
        }

        return newUserSetupData;
    }

    protected void parseAttributes(NewUserSetupData newUserSetupData, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        // Coordinates default to 0 when the attribute is missing, while the three radius limits
        // default to -1, which no real radius would match.
        newUserSetupData.setGeoFenceLatitude(getDouble(parser, "gfla", 0));
        newUserSetupData.setGeoFenceLongitude(getDouble(parser, "gflo", 0));
        newUserSetupData.setMinRadius(getDouble(parser, "minr", -1));
        newUserSetupData.setDefaultRadius(getDouble(parser, "defr", -1));
        newUserSetupData.setMaxRadius(getDouble(parser, "maxr", -1));
        // Missing flags default to false, and a missing street address becomes an empty string.
        newUserSetupData.setIsPrimaryLogin(getBoolean(parser, "ipl", false));
        newUserSetupData.setIsCommercial(getBoolean(parser, "ic", false));
        newUserSetupData.setStreetAddress(getString(parser, "sa", ""));
        newUserSetupData.setShouldShowAddDevice(getBoolean(parser, "ssad", false));
    }
}
