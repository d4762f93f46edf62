/*
 * Tells the base ArrayListParser to collect "isi" elements and to turn each one into an
 * IrrigationScheduleItem with a new IrrigationScheduleItemParser. The tag is fixed here, unlike in
 * the controller and lock list parsers.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.IrrigationScheduleItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IrrigationScheduleItemListParser extends ArrayListParser<IrrigationScheduleItem> {

    @Override
    protected IrrigationScheduleItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        IrrigationScheduleItemParser itemParser = new IrrigationScheduleItemParser();
        return itemParser.parse(parser);
    }

    @Override
    protected String getListElementName() {
        return "isi";
    }
}
