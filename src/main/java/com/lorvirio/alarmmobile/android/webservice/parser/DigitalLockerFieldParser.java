/*
 * Builds one DigitalLockerFieldItem from the attributes of the current element, passing a fallback
 * for each: empty strings for name and val, and -1 for fi and ft.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DigitalLockerFieldItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DigitalLockerFieldParser extends BaseParser<DigitalLockerFieldItem> {

    @Override
    protected DigitalLockerFieldItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        DigitalLockerFieldItem item = new DigitalLockerFieldItem();
        parseAttributes(item, parser);
        return item;
    }

    protected void parseAttributes(DigitalLockerFieldItem item, XmlPullParser parser) throws IOException, XmlPullParserException {
        item.setFieldName(getAttributeValue(parser, null, "name", ""));
        // The helper's result goes through Integer.parseInt, so whatever the helper returns for fi
        // and ft must be numeric text, or NumberFormatException is thrown.
        item.setFieldId(Integer.parseInt(getAttributeValue(parser, null, "fi", -1)));
        item.setValue(getAttributeValue(parser, null, "val", ""));
        item.setFieldType(Integer.parseInt(getAttributeValue(parser, null, "ft", -1)));
    }
}
