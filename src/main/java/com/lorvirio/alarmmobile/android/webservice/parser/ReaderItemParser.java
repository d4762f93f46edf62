/*
 * Reads one ReaderItem from the attributes of the current start tag. The id and customer id
 * default to -1, the name defaults to an empty string and the status defaults to 0.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReaderItemParser extends BaseParser<ReaderItem> {

    @Override
    protected ReaderItem doParse(XmlPullParser in) throws XmlPullParserException, IOException {
        ReaderItem readerItem = new ReaderItem();
        parseAttributes(readerItem, in);
        return readerItem;
    }

    protected void parseAttributes(ReaderItem readerItem, XmlPullParser in) throws IOException, XmlPullParserException {
        // The -1 default keeps a missing id apart from an id whose value is 0.
        readerItem.setId(getInteger(in, "id", -1));
        readerItem.setCustomerId(getInteger(in, "cid", -1));
        readerItem.setReaderName(getString(in, "name", ""));
        readerItem.setReaderStatus(getInteger(in, "rs", 0));
    }
}
