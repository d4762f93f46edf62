/*
 * Hands the base ArrayListParser the fixed "izi" tag and a per-element step that builds each
 * IrrigationZoneItem with a new IrrigationZoneItemParser. IrrigationControllerItemParser uses this
 * parser for its "zl" child.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.IrrigationZoneItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser that turns a list of izi tags into IrrigationZoneItems
 */
public class IrrigationZoneItemListParser extends ArrayListParser<IrrigationZoneItem> {
    @Override
    protected IrrigationZoneItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        IrrigationZoneItemParser izip = new IrrigationZoneItemParser();
        return izip.parse(parser);
    }

    @Override
    protected String getListElementName() {
        return "izi";
    }
}
