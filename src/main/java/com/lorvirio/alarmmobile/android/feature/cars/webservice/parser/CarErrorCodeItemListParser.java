/*
 * Parses a list of error-code items. Each list element is read by a new CarErrorCodeItemParser,
 * and the element name comes from the caller; CarIssueItemParser passes "ceci".
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import androidx.annotation.Nullable;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarErrorCodeItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CarErrorCodeItemListParser extends ArrayListParser<CarErrorCodeItem> {

    private String mListElementName;

    public CarErrorCodeItemListParser(final String listElementName) {
        mListElementName = listElementName;
    }

    @Nullable
    @Override
    protected CarErrorCodeItem doParseListElement(final XmlPullParser xpp)
            throws XmlPullParserException, IOException {
        // A fresh item parser for each element means no state carries over between list entries.
        return new CarErrorCodeItemParser().parse(xpp);
    }

    @Nullable
    @Override
    protected String getListElementName() {
        return mListElementName;
    }
}
