/*
 * Parses the reply to a dashboard card settings update. doParse passes the expected root name
 * "sdcsr" to the inherited parseResponse. The parseInnerNode override claims only the "dclio"
 * element, storing the card list parsed by DashboardCardListParser, and hands every other element
 * name back to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SetDashboardCardSettingsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetDashboardCardSettingsResponseParser extends BaseResponseParser<SetDashboardCardSettingsResponse>
{

    @Override
    protected SetDashboardCardSettingsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SetDashboardCardSettingsResponse response = new SetDashboardCardSettingsResponse();

        parseResponse("sdcsr", response, parser);
        
        return response;
    }
    
    @Override
    protected void parseInnerNode(String elementName, SetDashboardCardSettingsResponse response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        switch (elementName)
        {
            case "dclio":
            {
                // A new DashboardCardListParser is created for each "dclio" element met.
                DashboardCardListParser cardListParser = new DashboardCardListParser();
                response.setDashboardCardSettingsList(cardListParser.parse(parser));
                
                break;
            }
            
            default:
                // Names other than "dclio" go to the base implementation, so whatever it handles
                // still reaches the response.
                super.parseInnerNode(elementName, response, parser);
        }
    }

}
