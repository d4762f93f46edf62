/*
 * Turns a single lock tag into a LockItem by reading its attributes through the base getInteger,
 * getString and getBoolean helpers; the parser is not advanced.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Converts  the raw xml of the lock list into a LockItem
 */
public class LockItemParser extends BaseParser<LockItem>
{
    @Override
    protected LockItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        final LockItem item = new LockItem();
        parseAttributes(item, parser);
        return item;
    }

    /**
     * Ids default to -1 and status to 0 when absent. The secure-enrollment flag alone defaults to
     * true, so a lock tag with no "ise" attribute counts as securely enrolled; the other flags
     * default to false.
     */
    protected void parseAttributes(LockItem item, XmlPullParser parser) {
        item.setId(getInteger(parser, "lid", -1));
        item.setCustomerId(getInteger(parser, "cid", -1));
        item.setLockName(getString(parser, "ln", ""));
        item.setLockStatus(getInteger(parser, "ls", 0));
        item.setSupportsRemoteLocking(getBoolean(parser, "srl", false));
        item.setSupportsLatchControl(getBoolean(parser, "slc", false));
        item.setIsSecurelyEnrolled(getBoolean(parser, "ise", true));
    }

}
