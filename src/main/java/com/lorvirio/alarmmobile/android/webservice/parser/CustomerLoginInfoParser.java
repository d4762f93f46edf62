/*
 * Builds customer login info from a "cli" element. It reads the element's "sswn" attribute and
 * hands the dealer branding, push notification settings and dashboard child elements to their own
 * response parsers. Like the other element parsers here, it walks tags with nextTag and returns at
 * the end tag whose depth equals the depth on entry. BaseLoginNewResponseParser calls it when it
 * meets a "cli" child of the login response.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.CustomerLoginInfo;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CustomerLoginInfoParser extends BaseParser<CustomerLoginInfo>
{
    @Override
    protected CustomerLoginInfo doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        CustomerLoginInfo info = new CustomerLoginInfo();

        int startDepth = parser.getDepth();
        while (true)
        {
            switch (parser.getEventType())
            {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    // Tag names outside these four cases fall through; the loop then descends into
                    // them, and their nested children may still match.
                    switch (tagName)
                    {
                        case "cli":
                            parseAttributes(info, parser);
                            break;
                        case "dbr":
                            info.setDealerBrandingResponse(new DealerBrandingResponseParser().parse(parser));
                            break;
                        case "gpnsr":
                            info.setPushNotificationSettingsResponse(
                                new GetPushNotificationSettingsResponseParser().parse(parser));
                            break;
                        case "gdr" :
                            info.setDashboardResponse(
                                new DashboardResponseParser().parse(parser)
                            );
                            break;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getDepth() == startDepth)
                    {
                        return info;
                    }
                    break;
            }

            parser.nextTag();
        }
    }

    protected void parseAttributes(CustomerLoginInfo info, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        // A missing "sswn" means false.
        info.setShouldShowWhatsNew(getBoolean(parser, "sswn", false));
    }
}
