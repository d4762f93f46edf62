/*
 * Builds one alarm item from the current element's attributes alone; no child elements are read.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.AlarmItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AlarmItemParser extends BaseParser<AlarmItem>
{
    @Override
    protected AlarmItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        AlarmItem alarmItem = new AlarmItem();
        parseAttributes(alarmItem, parser);
        return alarmItem;
    }

    protected void parseAttributes(AlarmItem response, XmlPullParser parser)
    {
        response.setAlarmDescription(getString(parser, "ad", ""));
        response.setAlarmDate(getString(parser, "ada", ""));
        // A missing description or date becomes an empty string, and both are kept as text rather
        // than parsed; a missing partition defaults to 1.
        response.setPartition(getInteger(parser, "p", 1));
    }

}
