/*
 * Builds a cancelable alarm by walking tags from the current element until the end tag at the
 * starting depth. Attributes come from the element whose name matches the configured tag, cai by
 * default. A dal child is handed to the device list parser, and other tags are passed over without
 * reading.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarm;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarmDevice;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CancelableAlarmParser extends BaseParser<CancelableAlarm> {
    private String mTagName;

    public CancelableAlarmParser(){
        mTagName = "cai";
    }

    public CancelableAlarmParser(String nodeName){
        mTagName = nodeName;
    }

    @Override
    protected CancelableAlarm doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        CancelableAlarm cancelableAlarmItem = new CancelableAlarm();

        // The recorded depth makes the loop stop only at the end tag closing the starting element;
        // e.g. starting at depth 2, a child's end tag at depth 3 is ignored.
        int startDepth = xmlParser.getDepth();
        while (true) {
            int event = xmlParser.getEventType();
            if (event == XmlPullParser.START_TAG) { // Events are either start or end tag.
                String name = xmlParser.getName();
                if (name.equals(mTagName)){
                    // We only care about information specific to the cancelable alarm not in its children.
                    parseAttributes(cancelableAlarmItem, xmlParser);
                } else if (name.equals("dal") ) {
                    CancelableAlarmDevicesListParser cancelableAlarmDevicesListParser = new CancelableAlarmDevicesListParser();
                    ArrayList<CancelableAlarmDevice> cancelableAlarmDevicesList = cancelableAlarmDevicesListParser.parse(xmlParser);
                    cancelableAlarmItem.setAlarmDevices(cancelableAlarmDevicesList);
                }
            } else if (event == XmlPullParser.END_TAG && xmlParser.getDepth() == startDepth) {

                break;
            }
            // nextTag skips whitespace text, so the loop only sees start and end tags.
            xmlParser.nextTag();
        }

        return cancelableAlarmItem;
    }

    /**
     * Missing attributes fall back to empty strings, 0 for the event id, -1 for the customer id
     * and false for both flags.
     */
    protected void parseAttributes(CancelableAlarm cancelableAlarmItem, XmlPullParser xmlParser) throws IOException, XmlPullParserException {
        cancelableAlarmItem.setCardHideDateUTC(getString(xmlParser, "chd", ""));
        cancelableAlarmItem.setButtonsHideDateUtc(getString(xmlParser, "bhd", ""));
        cancelableAlarmItem.setAlarmEventLongMessage(getString(xmlParser, "aelm", ""));
        cancelableAlarmItem.setAlarmEventShortMessage(getString(xmlParser, "aesm", ""));
        cancelableAlarmItem.setCancelVerifyAlarmEventId(getLong(xmlParser, "cvaeid", 0L));
        cancelableAlarmItem.setCustomerId(getInteger(xmlParser, "cid", -1));
        cancelableAlarmItem.setWasCommandSentToCentralStation(getBoolean(xmlParser, "cwstcs", false));
        cancelableAlarmItem.setVerify(getBoolean(xmlParser, "iv", false));
    }
}
