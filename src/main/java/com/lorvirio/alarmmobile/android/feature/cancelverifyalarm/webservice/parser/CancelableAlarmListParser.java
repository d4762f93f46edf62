/*
 * Reads a list of cancelable alarms whose element name is supplied by the caller, so one parser
 * serves lists with different tag names.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarm;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CancelableAlarmListParser extends ArrayListParser<CancelableAlarm> {

    private String mListElementName;
    public CancelableAlarmListParser(String nodeName){
        mListElementName = nodeName;
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    @Override
    protected CancelableAlarm doParseListElement(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        // The same name is passed on so the alarm parser recognises each entry's element and reads
        // its attributes.
        CancelableAlarmParser parser = new CancelableAlarmParser(mListElementName);
        return parser.parse(xmlParser);
    }
}
