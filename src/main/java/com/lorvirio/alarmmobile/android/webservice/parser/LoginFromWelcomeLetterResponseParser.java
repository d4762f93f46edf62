/*
 * Reads a welcome-letter login response: the attributes of the "lfwlr" tag fill the base login
 * fields plus three extras, a "cpl" child becomes the customer permission list, and a "cli" child
 * becomes the customer login info. doParse walks tag events from the cursor and returns at the end
 * tag matching the starting depth, so it must start on the response's start tag.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.CustomerLoginInfo;
import com.lorvirio.alarmmobile.android.webservice.response.LoginFromWelcomeLetterResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * LoginFromWelcomeLetter NewResponse Parser
 */
public class LoginFromWelcomeLetterResponseParser extends BaseLoginResponseParser<LoginFromWelcomeLetterResponse>
{
    @Override
    protected LoginFromWelcomeLetterResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        final LoginFromWelcomeLetterResponse loginResponse = new LoginFromWelcomeLetterResponse();

        // Depth of the response's start tag. An end tag reports the same depth as its start tag,
        // so nested end tags such as </cpl> one level down are passed over, and only the
        // response's own end tag returns.
        int loginResponseDepth = parser.getDepth();

        while (true)
        {
            switch (parser.getEventType())
            {
                case XmlPullParser.START_TAG:
                    final String tagName = parser.getName();
                    if (tagName.equals("lfwlr")) {
                        parseAttributes(loginResponse, parser);
                    }
                    else if (tagName.equals("cpl")) {
                        CustomerPermissionItemListParser cpli = new CustomerPermissionItemListParser();
                        loginResponse.setCustomerPermissions(cpli.parse(parser));
                    }
                    else if (tagName.equals("cli")) {
                        CustomerLoginInfoParser clii = new CustomerLoginInfoParser();
                        loginResponse.setCustomerLoginInfo(clii.parse(parser));
                    }
                    // Any other start tag is skipped, and the loop moves on with nextTag.
                    break;

                case XmlPullParser.END_TAG:
                    if (parser.getDepth() == loginResponseDepth) {
                        return loginResponse;
                    }
                    break;
            }
            parser.nextTag();
        }

    }

    protected void parseAttributes(LoginFromWelcomeLetterResponse loginResponse, XmlPullParser parser)
    {
        // The base attributes are read first, then this response's own. A missing "slt" or "asu"
        // stays null, and a missing "dcid" becomes -1.
        super.parseAttributes(loginResponse, parser);
        loginResponse.setSeamlessLoginToken(getAttributeValue(parser, null, "slt", null));
        loginResponse.setDefaultCustomerId(getInteger(parser, "dcid", -1));
        loginResponse.setAccountSetupUrl(getAttributeValue(parser, null, "asu", null));
    }
}
