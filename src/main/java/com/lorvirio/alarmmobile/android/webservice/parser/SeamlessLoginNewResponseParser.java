/*
 * Builds a SeamlessLoginNewResponse from a seamless-login XML element by walking every tag inside
 * it with the pull parser. The root "slnr" tag supplies the login attributes through
 * parseAttributes, which adds two fields on top of the base login attributes. The child elements
 * "cpl", "ep", "cli", "pgdl" and "nusd" each go to their own nested parser, and that parser's
 * result is stored on the response. Parsing ends on the closing tag at the depth where it began.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.parser.EnterprisePropertiesParser;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.webservice.parser.NewUserSetupDataParser;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Provides a parser implementation for retrieving the
 * SeamlessLoginNewResponse.
 */
public class SeamlessLoginNewResponseParser extends BaseLoginResponseParser<SeamlessLoginNewResponse>
{

    @Override
    protected SeamlessLoginNewResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SeamlessLoginNewResponse response = new SeamlessLoginNewResponse();
        
        // This is the depth of the element under the cursor on entry. An end tag reports the same
        // depth as its start tag, so matching it marks the close of this element and not of a
        // nested one.
        int startDepth = parser.getDepth();
        
        while (true)
        {
            // The current event is read before nextTag so that the start tag already under the
            // cursor, normally "slnr", is examined on the first pass.
            int eventType = parser.getEventType();
            
            if (eventType == XmlPullParser.START_TAG) 
            {
            	String parserName = parser.getName();
            	
            	// set login response data
            	if (parserName.equals("slnr"))
            	{
            		parseAttributes(response, parser);
            	}
                // set CustomerPermissionsList
                else if (parserName.equals("cpl"))
                {
                    CustomerPermissionItemListParser customerPermissionList = new CustomerPermissionItemListParser();
                    // The nested parser moves the cursor through the "cpl" content, and the loop
                    // then resumes with nextTag from wherever that parser left it.
                    response.setCustomerPermissions(customerPermissionList.parse(parser));
                }
                // set Enterprise Properties
                else if (parserName.equals("ep"))
                {
                    EnterprisePropertiesParser enterprisePropertiesParser = new EnterprisePropertiesParser();
                    response.setEnterpriseProperties(enterprisePropertiesParser.parse(parser));
                }
                else if (parserName.equals("cli"))
                {
                    CustomerLoginInfoParser customerLoginInfoParser = new CustomerLoginInfoParser();
                    response.setCustomerLoginInfo(customerLoginInfoParser.parse(parser));
                }
                // set  geofence settings
                else if (parserName.equals("pgdl"))
                {
                    PushGeoDeviceItemListParser pushGeoDeviceItemListParser = new PushGeoDeviceItemListParser();
                    response.setPushGeoDevices(pushGeoDeviceItemListParser.parse(parser));
                }
                // set app user setup page data
                else if (parserName.equals("nusd"))
                {
                    NewUserSetupDataParser newUserSetupDataParser = new NewUserSetupDataParser();
                    response.setNewUserSetupData(newUserSetupDataParser.parse(parser));
                }

            }
            else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == startDepth)
            {
                return response;
            }
            
            // Tags whose names are not listed above are stepped over one tag at a time, so their
            // children are still visited and any known name nested inside them is parsed too.
            parser.nextTag();
        }
    }

    @Override
    protected void parseAttributes(SeamlessLoginNewResponse response, XmlPullParser parser)
    {
        // The base login attributes are read first, and the two lines below add only the fields
        // specific to this response.
        super.parseAttributes(response, parser);

        // -1 is passed as the default for the "dcid" attribute.
        response.setDefaultCustomerId( getInteger(parser, "dcid", -1) );

        // parse the account setup url if it was specified
        response.setAccountSetupUrl( getAttributeValue(parser, null, "asu", null) );
    }
}
