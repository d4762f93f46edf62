/*
 * Turns each "p" element into a phone number from its "o", "pn" and "pnt" attributes;
 * ArrayListParser assembles the list.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.businessobject.CSContactPhoneNumber;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CSContactPhoneNumberParser extends ArrayListParser<CSContactPhoneNumber>
{

    @Override
    protected String getListElementName()
    {
        return "p";
    }

    @Override
    protected CSContactPhoneNumber doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        CSContactPhoneNumber number = new CSContactPhoneNumber();
        // Integer.parseInt has no fallback: a missing or non-numeric "o" or "pnt" throws
        // NumberFormatException out of the parse, while a missing "pn" just leaves null.
        number.setOrder(Integer.parseInt(parser.getAttributeValue(null, "o")));
        number.setPhoneNumber(parser.getAttributeValue(null, "pn"));
        number.setPhoneNumberType(Integer.parseInt(parser.getAttributeValue(null, "pnt")));

        return number;
    }
}
