/*
 * Collects RecordingsListItem objects from list entries named rli, delegating each entry to a new
 * RecordingsListItemParser, which also reads the camera list nested inside that entry.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RecordingsListItemListParser extends ArrayListParser<RecordingsListItem> {
    @Override
    protected RecordingsListItem doParseListElement(XmlPullParser in) throws XmlPullParserException, IOException {
        return new RecordingsListItemParser().parse(in);
    }

    @Override
    protected String getListElementName() {
        return "rli";
    }
}
