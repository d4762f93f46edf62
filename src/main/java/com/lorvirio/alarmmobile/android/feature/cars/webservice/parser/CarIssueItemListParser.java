/*
 * Parses a list of car issues. The caller's element name (CarItemParser passes "cii") is both the
 * tag this list looks for and the tag CarIssueItemParser reads attributes from.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import androidx.annotation.Nullable;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarIssueItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CarIssueItemListParser extends ArrayListParser<CarIssueItem> {

    private String mListElementName;

    public CarIssueItemListParser(final String listElementName) {
        mListElementName = listElementName;
    }

    @Nullable
    @Override
    protected CarIssueItem doParseListElement(final XmlPullParser xpp)
            throws XmlPullParserException, IOException {
        // The same name must reach the item parser, because it reads attributes only when the
        // start tag matches that name.
        return new CarIssueItemParser(mListElementName).parse(xpp);
    }

    @Nullable
    @Override
    protected String getListElementName() {
        return mListElementName;
    }
}
