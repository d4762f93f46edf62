/*
 * Reads one RecordingsListItem by walking the entry's subtree up to its matching end tag. The rli
 * start tag supplies the schedule attributes, and an rcl child is handed to
 * RecordingsListCameraItemListParser to build the camera list. The depth recorded on entry decides
 * when the walk stops, so nested end tags do not end it early.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RecordingsListItemParser extends BaseParser<RecordingsListItem> {
    @Override
    protected RecordingsListItem doParse(XmlPullParser in) throws XmlPullParserException, IOException {
        RecordingsListItem recordingsListItem = new RecordingsListItem();
        int outerDepth = in.getDepth();
        while (true) {
            int eventType = in.getEventType();

            if (eventType == XmlPullParser.START_TAG) {
                String name = in.getName();

                // Start tags with any other name are passed over. If there is no rcl child, the
                // camera list is never set.
                switch (name) {
                    case "rli":
                        parseAttributes(recordingsListItem, in);
                        break;
                    case "rcl":
                        recordingsListItem.setCameraList(new RecordingsListCameraItemListParser().parse(in));
                        break;
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // With the entry at depth 2, the camera end tags at depths 3 and 4 are skipped,
                // and only the entry's own end tag at depth 2 returns.
                if (in.getDepth() == outerDepth) {
                    return recordingsListItem;
                }
            }

            in.nextTag();
        }
    }

    protected void parseAttributes(RecordingsListItem recordingsListItem, XmlPullParser in) {
        // si and t go through Integer.parseInt, so they throw NumberFormatException when absent. e
        // and ex use Boolean.parseBoolean, which gives false for a missing value or for anything
        // other than true in any letter case.
        recordingsListItem.setScheduleId(Integer.parseInt(in.getAttributeValue(null, "si")));
        recordingsListItem.setType(Integer.parseInt(in.getAttributeValue(null, "t")));
        recordingsListItem.setRecordingDescription(in.getAttributeValue(null, "rd"));
        recordingsListItem.setScheduleDescription(getString(in,"sd",""));
        recordingsListItem.setTimeframe(in.getAttributeValue(null, "tf"));
        recordingsListItem.setEnabled(Boolean.parseBoolean(in.getAttributeValue(null, "e")));
        recordingsListItem.setException(Boolean.parseBoolean(in.getAttributeValue(null, "ex")));
        recordingsListItem.setWebViewItemEnumId(getInteger(in, "cwvid",WebViewItemEnum.NOT_SET.getValue()));
    }
}
