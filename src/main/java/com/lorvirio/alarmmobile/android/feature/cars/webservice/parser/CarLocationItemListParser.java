/*
 * Parses a list of car locations under the fixed element name "cli", with a new
 * CarLocationItemParser for each element.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import androidx.annotation.Nullable;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarLocationItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CarLocationItemListParser extends ArrayListParser<CarLocationItem> {

    /**
     * Set only by the constructor; there is no constructor that takes another name.
     */
    private String mListElementName;

    public CarLocationItemListParser() {
        mListElementName = "cli";
    }

    @Nullable
    @Override
    protected CarLocationItem doParseListElement(final XmlPullParser xpp)
            throws XmlPullParserException, IOException {
        return new CarLocationItemParser().parse(xpp);
    }

    @Nullable
    @Override
    protected String getListElementName() {
        return mListElementName;
    }
}
