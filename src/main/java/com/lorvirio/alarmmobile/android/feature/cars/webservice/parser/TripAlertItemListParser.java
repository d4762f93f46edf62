/*
 * Collects trip alerts into a list. The inherited ArrayListParser is given the element name "tai",
 * and each such element is turned into one TripAlertItem.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripAlertItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a list of TripAlerts
 */
public class TripAlertItemListParser extends ArrayListParser<TripAlertItem> {

    private String mListElementName = "tai";

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    @Override
    protected TripAlertItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new item parser is made for each element, so nothing carries over from one alert to
        // the next.
        return new TripAlertItemParser().parse(parser);
    }
}
