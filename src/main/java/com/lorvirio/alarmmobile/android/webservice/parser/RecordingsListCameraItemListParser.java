/*
 * Collects RecordingsListCameraItem objects from list entries named rci, delegating each entry to
 * a new RecordingsListCameraItemParser that reads only the entry's attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListCameraItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RecordingsListCameraItemListParser extends ArrayListParser<RecordingsListCameraItem> {
    @Override
    protected RecordingsListCameraItem doParseListElement(XmlPullParser in) throws XmlPullParserException, IOException {
        return new RecordingsListCameraItemParser().parse(in);
    }

    @Override
    protected String getListElementName() {
        return "rci";
    }
}
