/*
 * Builds one WellnessBehaviorItem from the attributes of the current element alone, with no child
 * elements read; each missing attribute falls back to a default instead of failing.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.BehaviorSubTypeEnum;
import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessBehaviorItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for a single wellness behavior item.
 */
public class WellnessBehaviorItemParser extends BaseParser<WellnessBehaviorItem> {
    @Override
    protected WellnessBehaviorItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        final WellnessBehaviorItem item = new WellnessBehaviorItem();

        parseAttributes(item, parser);

        return item;
    }

    /**
     * Defaults: 0.0 for the average and standard deviation, sub type 0, and empty strings for the
     * name, description and value.
     */
    protected void parseAttributes(final WellnessBehaviorItem item, final XmlPullParser parser) {
        item.setBehaviorAverage(getDouble(parser, "ba", 0.0));
        item.setBehaviorStandardDeviation(getDouble(parser, "bsd", 0.0));
        // The integer sub type goes through BehaviorSubTypeEnum.fromInt, so its default of 0 is
        // also mapped through that method.
        item.setBehaviorSubType(BehaviorSubTypeEnum.fromInt(getInteger(parser, "bst", 0)));
        item.setBehaviorName(getString(parser, "bn", ""));
        item.setBehaviorDescription(getString(parser, "bd", ""));
        // The behavior value is kept as the raw string from "wbv" rather than parsed into a
        // number.
        item.setBehaviorValueString(getString(parser, "wbv", ""));
    }
}
