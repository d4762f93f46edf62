/*
 * Builds one WellnessSensorActivityItem from the attributes of the current element: its event date
 * string, event type and priority, with defaults for any that are missing.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessPriorityEnum;
import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessSensorActivityItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for a single wellness sensor activity item.
 */
public class WellnessSensorActivityItemParser extends BaseParser<WellnessSensorActivityItem> {
    @Override
    protected WellnessSensorActivityItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        final WellnessSensorActivityItem item = new WellnessSensorActivityItem();

        parseAttributes(item, parser);

        return item;
    }

    protected void parseAttributes(final WellnessSensorActivityItem item, final XmlPullParser parser) {
        item.setEventDate(getString(parser, "ed", ""));
        // A missing event type becomes -1, while a missing priority becomes 0, which is passed to
        // WellnessPriorityEnum.fromInt like any other value.
        item.setEventType(getInteger(parser, "et", -1));
        item.setPriority(WellnessPriorityEnum.fromInt(getInteger(parser, "p", 0)));
    }
}
