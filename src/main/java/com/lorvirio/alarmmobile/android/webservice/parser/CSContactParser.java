/*
 * Builds one contact from a "c" element. The loop reads that element's attributes, and when it
 * meets a "pns" child it hands that subtree to CSContactPhoneNumberParser. It returns at the end
 * tag with the depth the parser had on entry, so it must be called with the parser on the
 * contact's start tag.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.businessobject.CSContact;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CSContactParser extends BaseParser<CSContact>
{
    @Override
    protected CSContact doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        CSContact csContact = new CSContact();

        int startDepth = parser.getDepth();
        while (true)
        {
            switch (parser.getEventType())
            {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();

                    // The element name is fixed to "c", the same name CSContactListParser uses for
                    // its list elements.
                    if (tagName.equals("c"))
                    {
                        parseAttributes(csContact, parser);
                    }
                    else if (tagName.equals("pns"))
                    {
                        CSContactPhoneNumberParser phoneNumbersParser = new CSContactPhoneNumberParser();
                        csContact.setPhoneNumbers(phoneNumbersParser.parse(parser));
                    }
                    // Other child tags are not consumed; nextTag walks through them, and any "c"
                    // or "pns" nested inside them would be handled as well.
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getDepth() == startDepth)
                    {
                        return csContact;
                    }
                    break;
            }

            parser.nextTag();
        }

    }

    protected void parseAttributes(CSContact csContact, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        // The id is kept as a string and falls back to "-1"; "ccrv" falls back to 1 and "o" to 0.
        csContact.setContactId(getString(parser, "id", "-1"));
        csContact.setFirstName(getString(parser, "fn", ""));
        csContact.setLastName(getString(parser, "ln", ""));
        csContact.setOrder(getInteger(parser, "o", 0));
        csContact.setPasscodeHasBeenSet(getBoolean(parser, "ps", false));
        csContact.setPasscode(getString(parser, "pc", ""));
        csContact.setContactRoleValue(getInteger(parser, "ccrv", 1));
        csContact.setIsForEnhancedCallVerification(getBoolean(parser, "ifecv", false));
    }
}
