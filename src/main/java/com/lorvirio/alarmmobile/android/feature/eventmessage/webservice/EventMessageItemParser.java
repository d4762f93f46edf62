/*
 * Turns one event message XML element into an EventMessageItem by reading its attributes. The
 * image bytes are not read from the XML but come from whoever built the parser, and they are
 * attached to the item.
 */
package com.lorvirio.alarmmobile.android.feature.eventmessage.webservice;

import com.lorvirio.alarmmobile.android.feature.eventmessage.businessobject.EventMessageItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EventMessageItemParser extends BaseParser<EventMessageItem> {

    /**
     * Bytes supplied by the caller at construction; each item this parser produces is given this
     * same array reference.
     */
    private byte[] mImageBytes;

    public EventMessageItemParser(byte[] imageBytes) {
        mImageBytes = imageBytes;
    }

    @Override
    protected EventMessageItem doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        EventMessageItem eventMessageItem = new EventMessageItem();

        parseAttributes(eventMessageItem, xmlParser);

        return eventMessageItem;
    }

    protected void parseAttributes(EventMessageItem eventMessageItem, XmlPullParser xmlParser) throws IOException, XmlPullParserException {
        // Missing attributes fall back to defaults: the id to -1, and the header and body to empty
        // text.
        eventMessageItem.setId(getInteger(xmlParser, "emid", -1));
        eventMessageItem.setHeaderText(getString(xmlParser, "emht", ""));
        eventMessageItem.setBodyText(getString(xmlParser, "embt", ""));

        eventMessageItem.setImageBytes(mImageBytes);
    }
}
