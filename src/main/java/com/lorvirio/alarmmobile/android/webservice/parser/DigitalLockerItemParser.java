/*
 * Builds a DigitalLockerItem from one element. doParse creates the item and passes it to
 * parseAttributes. That method reads the in, itn and iid attributes, then walks the element's
 * children until it reaches the element's own end tag. Only a child named dlfl is acted on: its
 * subtree goes to DigitalLockerFieldsListParser, and the result becomes the item's fields list.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DigitalLockerItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DigitalLockerItemParser extends BaseParser<DigitalLockerItem> {

    @Override
    protected DigitalLockerItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        DigitalLockerItem item = new DigitalLockerItem();
        parseAttributes(item, parser);
        return item;
    }

    protected void parseAttributes(DigitalLockerItem item, XmlPullParser parser) throws IOException, XmlPullParserException {
        item.setItemName(getAttributeValue(parser, null, "in", ""));
        item.setItemTypeName(getAttributeValue(parser, null, "itn", ""));
        // -1 is the default given for a missing iid. Whatever comes back must parse as an int, or
        // Integer.parseInt throws NumberFormatException.
        item.setItemId(Integer.parseInt(getAttributeValue(parser, null, "iid", -1)));

        // A pull parser reports the same depth at an element's start tag and at its matching end
        // tag. For example, with the item at depth 2 and dlfl at depth 3, dlfl's end tag is passed
        // over and the item's end tag at depth 2 returns.
        final int nodeDepth = parser.getDepth();

        while (true) {
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    String startTag = parser.getName();
                    switch (startTag) {
                        case "dlfl":
                            item.setFieldsList(new DigitalLockerFieldsListParser().parse(parser));
                            break;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getDepth() == nodeDepth) {
                        return;
                    }
                    break;
            }

            // nextTag skips whitespace but throws XmlPullParserException on other text, so
            // children here must carry no text content.
            parser.nextTag();
        }
    }
}
