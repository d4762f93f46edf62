/*
 * Supplies the base ArrayListParser with the lock element tag, "li" by default or the name given
 * to the second constructor, and builds each LockItem with a new LockItemParser. Unlike the
 * controller list parser, this one does not pass the tag name to the item parser, which reads
 * whatever tag is under the cursor.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the list of Locks returned from response to fetching locks.
 *
 */
public class LockItemListParser extends ArrayListParser<LockItem>
{
    private String mListElementName;

    public LockItemListParser() {
        mListElementName = "li";
    }

    public LockItemListParser(String listElementName) {
        mListElementName = listElementName;
    }

    @Override
    protected LockItem doParseListElement(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        LockItemParser itemParser = new LockItemParser();
        return itemParser.parse(parser);
    }

    @Override protected String getListElementName() {
        return mListElementName;
    }

}
