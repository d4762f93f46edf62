/*
 * Parses a list of cars, handing each element to a new CarItemParser with the same element name.
 * The no-argument constructor uses "cai", which is the form GetCarsListResponseParser uses.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import androidx.annotation.Nullable;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CarItemListParser extends ArrayListParser<CarItem> {

    private String mListElementName;

    public CarItemListParser() {
        mListElementName = "cai";
    }

    /**
     * For car lists under another element name; the name also decides which start tag
     * CarItemParser reads attributes from.
     */
    public CarItemListParser(final String listElementName) {
        mListElementName = listElementName;
    }

    @Nullable
    @Override
    protected CarItem doParseListElement(final XmlPullParser xpp)
            throws XmlPullParserException, IOException {
        return new CarItemParser(mListElementName).parse(xpp);
    }

    @Nullable
    @Override
    protected String getListElementName() {
        return mListElementName;
    }
}
