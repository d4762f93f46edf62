/*
 * Reads one "tai" element into a TripAlertItem. doParse walks tags from the current position and
 * reads attributes when it reaches the "tai" start tag. A nested "al" element is parsed into the
 * alert's location through CarLocationItemParser. It stops at the end tag at the depth where it
 * started.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripAlertItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarLocationItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parsers the TripAlertItem
 */
public class TripAlertItemParser extends BaseParser<TripAlertItem> {

    private String mListItemName = "tai";

    @Override
    protected TripAlertItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        TripAlertItem tripAlertItem = new TripAlertItem();
        // The depth on entry marks the element's own level. The loop ends only at an END_TAG back
        // at this depth, so the end tag that closes "al" does not stop it.
        int currentDepth = parser.getDepth();

        while (true) {
            int parserEventType = parser.getEventType();

            if (parserEventType == XmlPullParser.START_TAG) {
                String name = parser.getName();

                if (name.equals(mListItemName)) {
                    parseAttributes(tripAlertItem, parser);
                }

                else {
                    // Start tags other than "al" are not read here.
                    switch (name) {
                        case "al":
                            CarLocationItem carLocationItem = new CarLocationItemParser().parse(parser);
                            tripAlertItem.setAlertLocation(carLocationItem);
                            break;
                    }
                }
            }
            else if (parserEventType == XmlPullParser.END_TAG && parser.getDepth() == currentDepth) {
                break;
            }

            parser.nextTag();
        }

        return tripAlertItem;
    }

    protected void parseAttributes(TripAlertItem tripAlertItem, XmlPullParser parser) {
        // A missing attribute falls back to 0 or the empty string, and setAlertDate turns the
        // "adu" text into a Date.
        tripAlertItem.setAlertTypeId(getInteger(parser, "ati", 0));
        tripAlertItem.setAlertDesc(getString(parser, "ades", ""));
        tripAlertItem.setAlertDetails(getString(parser, "adet", ""));
        tripAlertItem.setAlertDate(getString(parser, "adu", ""));
    }
}
