/*
 * Turns one trip element into a TripItem. The caller gives the element's tag name. doParse then
 * loops over tags, reading trip attributes on that tag. It builds the start and end positions from
 * "sp" and "ep" through CarLocationItemParser and the alerts from "tal" through
 * TripAlertItemListParser. It stops at the end tag at the depth where it started.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripAlertItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarLocationItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parsers the TripItem
 */
public class TripItemParser extends BaseParser<TripItem> {

    /**
     * Tag name of the trip element itself; TripItemListParser passes "ti".
     */
    private String mListItemName;

    public TripItemParser(String listItemName) {
        mListItemName = listItemName;
    }

    @Override
    protected TripItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        TripItem tripListItem = new TripItem();
        // The loop stops only at an END_TAG at this entry depth. End tags of the nested "sp", "ep"
        // and "tal" elements sit deeper and do not end it.
        int currentDepth = parser.getDepth();

        while (true) {
            int parserEventType = parser.getEventType();

            if (parserEventType == XmlPullParser.START_TAG) {
                String name = parser.getName();

                if (name.equals(mListItemName)) {
                    parseAttributes(tripListItem, parser);
                }

                else {
                    // Child tags other than "sp", "ep" and "tal" are not read.
                    switch (name) {
                        case "sp":
                            CarLocationItem startPosition = new CarLocationItemParser().parse(parser);
                            tripListItem.setStartPosition(startPosition);
                            break;
                        case "ep":
                            CarLocationItem endPosition = new CarLocationItemParser().parse(parser);
                            tripListItem.setEndPosition(endPosition);
                            break;
                        case "tal":
                            List<TripAlertItem> tripAlertItemList = new TripAlertItemListParser().parse(parser);
                            tripListItem.setTripAlertsList(tripAlertItemList);
                            break;
                    }
                }
            }
            else if (parserEventType == XmlPullParser.END_TAG && parser.getDepth() == currentDepth) {
                break;
            }

            parser.nextTag();
        }

        return tripListItem;
    }

    protected void parseAttributes(TripItem tripItem, XmlPullParser parser) {
        // "ti" serves both as the element name and as the trip id attribute. A missing id becomes
        // 0, and the int is widened to the long that setTripId takes.
        tripItem.setTripId(getInteger(parser, "ti", 0).intValue());
        tripItem.setDistance(getDouble(parser, "d", 0.0));
        tripItem.setMileage(getDouble(parser, "m", 0.0));
        tripItem.setFuelConsumed(getDouble(parser, "fc", 0.0));
        tripItem.setMaxSpeed(getDouble(parser, "ms", 0.0));
        tripItem.setDistanceUnits(getInteger(parser, "du", 0));
        // The order of these two calls matters to TripItem. When "st" is set, the end date is
        // still null, so no duration is computed. Setting "et" then computes the duration from
        // both dates.
        tripItem.setStartTimeUTC(getString(parser, "st", ""));
        tripItem.setEndTimeUTC(getString(parser, "et", ""));
    }
}
