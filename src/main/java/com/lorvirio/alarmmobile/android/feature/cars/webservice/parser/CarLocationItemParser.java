/*
 * Fills one CarLocationItem from the attributes of the current start tag without advancing the
 * parser; CarItemParser uses it for its "lkl" child.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarLocationItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CarLocationItemParser extends BaseParser<CarLocationItem> {

    @Override
    protected CarLocationItem doParse(final XmlPullParser xpp)
            throws XmlPullParserException, IOException {
        CarLocationItem carLocationItem = new CarLocationItem();

        parseAttributes(carLocationItem, xpp);

        return carLocationItem;
    }

    /**
     * Missing coordinates and heading default to 0.0, so a missing position reads as latitude 0
     * and longitude 0 rather than being flagged; the location date stays a raw string.
     */
    protected void parseAttributes(final CarLocationItem carLocationItem, final XmlPullParser xpp) {
        carLocationItem.setLatitude(getDouble(xpp, "lat", 0.0));
        carLocationItem.setLocationDate(getString(xpp, "ldu", ""));
        carLocationItem.setLongitude(getDouble(xpp, "lon", 0.0));
        carLocationItem.setHeading(getDouble(xpp, "h", 0.0));
    }
}
