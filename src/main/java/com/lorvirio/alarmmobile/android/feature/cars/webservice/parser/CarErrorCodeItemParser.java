/*
 * Builds one CarErrorCodeItem from the attributes of the current start tag only, without moving
 * the parser.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarErrorCodeItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CarErrorCodeItemParser extends BaseParser<CarErrorCodeItem> {

    @Override
    protected CarErrorCodeItem doParse(final XmlPullParser xpp)
            throws XmlPullParserException, IOException {
        CarErrorCodeItem carErrorCodeItem = new CarErrorCodeItem();

        parseAttributes(carErrorCodeItem, xpp);

        return carErrorCodeItem;
    }

    /**
     * Missing attributes become empty strings, and all three values, the date included, are kept
     * as raw strings with no conversion here.
     */
    protected void parseAttributes(final CarErrorCodeItem carErrorCodeItem, final XmlPullParser xpp) {
        carErrorCodeItem.setErrorCode(getString(xpp, "ec", ""));
        carErrorCodeItem.setErrorDetails(getString(xpp, "ed", ""));
        carErrorCodeItem.setErrorDateUtc(getString(xpp, "edu", ""));
    }
}
