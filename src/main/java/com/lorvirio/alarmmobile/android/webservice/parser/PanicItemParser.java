/*
 * Reads one PanicItem from the attributes of the current start tag. It takes three integer
 * identifiers, each with 0 as the default, and a description whose default is an empty string.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.PanicItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PanicItemParser extends BaseParser<PanicItem> {

    @Override
    protected PanicItem doParse(XmlPullParser in) throws XmlPullParserException, IOException {
        PanicItem panicItem = new PanicItem();
        parseAttributes(panicItem, in);
        return panicItem;
    }

    protected void parseAttributes(PanicItem panicItem, XmlPullParser in) throws IOException, XmlPullParserException {
        // Because the default is 0, a stored 0 can come from a missing pid attribute or from a
        // real zero, and the object alone cannot tell the two apart.
        panicItem.setPanicId(getInteger(in, "pid", 0));
        panicItem.setPanicClassId(getInteger(in, "pcid", 0));
        panicItem.setPanicTypeId(getInteger(in, "ptid", 0));
        panicItem.setPanicDescription(getString(in, "pd", ""));
    }
}
