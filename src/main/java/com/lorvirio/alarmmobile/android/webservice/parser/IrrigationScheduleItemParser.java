/*
 * Turns a single schedule element into an IrrigationScheduleItem by reading only the attributes of
 * the tag under the cursor; child elements are not visited, and the cursor is not moved here.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.IrrigationScheduleItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IrrigationScheduleItemParser extends BaseParser<IrrigationScheduleItem> {
    @Override
    protected IrrigationScheduleItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        final IrrigationScheduleItem item = new IrrigationScheduleItem();
        parseAttributes(item, parser);
        return item;
    }

    protected void parseAttributes(IrrigationScheduleItem item, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        // The schedule id is read as a string through getString, not parsed as a number. A missing
        // id or name becomes an empty string, and a missing flag becomes false.
        item.setScheduleId(getString(parser, "sid", ""));
        item.setScheduleName(getString(parser, "sn", ""));
        item.setSupportsCommands(getBoolean(parser, "sc", false));
        item.setIsScheduleCurrentlyWatering(getBoolean(parser, "iscw", false));

    }
}
