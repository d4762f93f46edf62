/*
 * Reads one RecordingsListCameraItem directly from the attributes of the current start tag. It
 * uses XmlPullParser.getAttributeValue with no namespace instead of the helpers that take a
 * default.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListCameraItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RecordingsListCameraItemParser extends BaseParser<RecordingsListCameraItem> {
    @Override
    protected RecordingsListCameraItem doParse(XmlPullParser in) throws XmlPullParserException, IOException {
        RecordingsListCameraItem recordingsListCameraItem = new RecordingsListCameraItem();
        parseAttributes(recordingsListCameraItem, in);
        return recordingsListCameraItem;
    }

    protected void parseAttributes(RecordingsListCameraItem recordingsListCameraItem, XmlPullParser in) {
        recordingsListCameraItem.setMacAddress(in.getAttributeValue(null, "ma"));
        // No default applies here. A missing or non-numeric c attribute makes Integer.parseInt
        // throw NumberFormatException, while a missing ma or cd simply becomes null.
        recordingsListCameraItem.setChannel(Integer.parseInt(in.getAttributeValue(null, "c")));
        recordingsListCameraItem.setCameraDescription(in.getAttributeValue(null, "cd"));
    }
}
