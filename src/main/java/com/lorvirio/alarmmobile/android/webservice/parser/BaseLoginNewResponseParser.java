/*
 * Builds a login response of a type chosen by the subclass from an XML element whose name is given
 * at construction. doParse steps through every start and end tag below its starting element with
 * nextTag. It reads the root element's attributes through parseAttributes and hands each
 * recognised child element to its own parser, storing the result on the response. The loop ends at
 * the end tag that has the depth the parser had on entry, so callers must position the parser on
 * the root start tag first. Subclasses supply the response instance through createLoginNewResponse
 * and may extend parseAttributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.parser.EnterprisePropertiesParser;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.webservice.parser.NewUserSetupDataParser;
import com.lorvirio.alarmmobile.android.webservice.response.LoginNewResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseLoginNewResponseParser<T extends LoginNewResponse> extends BaseLoginResponseParser<T>
{
    /**
     * Name of the root element; only a start tag with this name has its attributes read.
     */
    private final String mRootTag;

    public BaseLoginNewResponseParser(String rootTag)
    {
        mRootTag = rootTag;
    }

    @Override
    protected T doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        T response = createLoginNewResponse();
        // Captured before moving: XmlPullParser reports an end tag at the same depth as its start
        // tag, so the check below fires only at this element's own closing tag, never at a nested
        // one.
        int startDepth = parser.getDepth();

        while (true)
        {
            switch (parser.getEventType())
            {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();

                    if (tagName.equals(mRootTag))
                    {
                        parseAttributes(response, parser);
                    }
                    else if (tagName.equals("cpl"))
                    {
                        //Customer Permission List
                        response.setCustomerPermissions(new CustomerPermissionItemListParser().parse(parser));
                    }
                    else if (tagName.equals("cli"))
                    {
                        response.setCustomerLoginInfo(new CustomerLoginInfoParser().parse(parser));
                    }
                    else if (tagName.equals("ep"))
                    {
                        //Enterprise properties
                        response.setEnterpriseProperties(new EnterprisePropertiesParser().parse(parser));
                    }
                    else if (tagName.equals("pgdl"))
                    {
                        response.setPushGeoDevices(new PushGeoDeviceItemListParser().parse(parser));
                    }
                    else if (tagName.equals("nusd"))
                    {
                        response.setNewUserSetupData(new NewUserSetupDataParser().parse(parser));
                    }
                    // Tags matching none of these names are not skipped; nextTag steps into them,
                    // so their descendants are still checked against the names above.
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getDepth() == startDepth)
                    {
                        return response;
                    }
                    break;
            }

            parser.nextTag();
        }
    }

    protected abstract T createLoginNewResponse();

    protected void parseAttributes(T response, XmlPullParser parser)
    {
        // The shared login attributes are read first, then the three below are added to them;
        // "dcid" is read with -1 as its fallback.
        super.parseAttributes(response, parser);

        response.setSeamlessLoginToken(getAttributeValue(parser, null, "slt", null));
        response.setDefaultCustomerId(getInteger(parser, "dcid", -1));
        response.setAccountSetupUrl(getAttributeValue(parser,null,"asu",null));
    }
}
