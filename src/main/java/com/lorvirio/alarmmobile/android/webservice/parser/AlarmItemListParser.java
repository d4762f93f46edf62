/*
 * Parses a list of alarm items whose entries are "ai" elements. Each entry goes to a new
 * AlarmItemParser, which reads description, date and partition from the element's attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.AlarmItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AlarmItemListParser extends ArrayListParser<AlarmItem>
{
    @Override
    protected AlarmItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        AlarmItemParser alarmItemParser = new AlarmItemParser();
        return alarmItemParser.parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "ai";
    }
}
