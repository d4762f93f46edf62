package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarIssueItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CarIssueItemParser extends BaseParser<CarIssueItem> {

    private String mListItemName;

    public CarIssueItemParser(final String listItemName) {
        mListItemName = listItemName;
    }

    @Override
    protected CarIssueItem doParse(final XmlPullParser xpp)
            throws XmlPullParserException, IOException {
        CarIssueItem carIssueItem = new CarIssueItem();

        // Depth of this item's start tag; the matching end tag is the only one at this depth and
        // ends the loop.
        int curDepth = xpp.getDepth();

        do {
            int type = xpp.getEventType();

            if (type == XmlPullParser.START_TAG) {
                String tag = xpp.getName();

                // The item's own tag carries its attributes; nested tags carry child structures.
                if (tag.equals(mListItemName)) {
                    // Parse the item attributes
                    parseAttributes(carIssueItem, xpp);
                } else {
                    switch (tag) {
                        // Nested error code list whose entries are "ceci" elements; unknown child
                        // tags are skipped.
                        case "ecl":
                            carIssueItem.setErrorCodeList(new CarErrorCodeItemListParser("ceci").parse(xpp));
                            break;
                    }
                }
            } else if (type == XmlPullParser.END_TAG) {
                if (xpp.getDepth() == curDepth) {
                    // If an end tag is hit while the depth equals the depth of this item's start tag, the item has been parsed, so exit this loop
                    break;
                }
            }
        } while (xpp.nextTag() != -1); // Loop until the item's end tag is reached or an exception is thrown

        return carIssueItem;
    }
    protected void parseAttributes(final CarIssueItem carIssueItem, final XmlPullParser xpp) {
        // A missing issue type becomes -1, which falls to the default icon in CarUtils.
        carIssueItem.setIssueTypeId(getInteger(xpp, "iti", -1));
        carIssueItem.setIssueDesc(getString(xpp, "ides", ""));
        carIssueItem.setIssueDate(getString(xpp, "idu", ""));
        carIssueItem.setIssueDetails(getString(xpp, "idet", ""));
    }
}
