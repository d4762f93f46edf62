/*
 * Parses a list of system reminder items from XML. Each list element is handed to a new
 * SystemReminderItemParser, and the name of that element is "sri" by default or can be given by
 * the caller.
 */
package com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.SystemReminderItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SystemReminderItemListParser extends ArrayListParser<SystemReminderItem> {

    private String mListElementName;

    public SystemReminderItemListParser() {
        mListElementName = "sri";
    }

    /**
     * Lets a caller parse lists whose item elements use a different tag.
     */
    public SystemReminderItemListParser(String listElementName) {
        mListElementName = listElementName;
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    @Override
    protected SystemReminderItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new SystemReminderItemParser().parse(parser);
    }
}
