/*
 * Builds one CarItem by walking the XML subtree that starts at the current tag. The start tag
 * whose name equals the list item name supplies the scalar attributes. Nested "lkl", "il" and "lt"
 * elements go to the location, issue-list and trip parsers. The loop advances with nextTag and
 * stops at the end tag whose depth matches the depth recorded on entry.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CarItemParser extends BaseParser<CarItem> {

    private String mListItemName;

    public CarItemParser(final String listItemName) {
        mListItemName = listItemName;
    }

    @Override
    protected CarItem doParse(final XmlPullParser xpp)
            throws XmlPullParserException, IOException {
        CarItem carItem = new CarItem();

        // Depth of the item's own start tag; children sit deeper, so only the item's closing tag
        // has this depth.
        int curDepth = xpp.getDepth();

        do {
            int type = xpp.getEventType();

            if (type == XmlPullParser.START_TAG) {
                String tag = xpp.getName();

                if (tag.equals(mListItemName)) {
                    // Parse the item attributes
                    parseAttributes(carItem, xpp);
                } else {
                    // Tags with other names are passed over, but the loop still steps into their
                    // children, so an lkl, il or lt nested inside them would still be parsed.
                    switch (tag) {
                        case "lkl":
                            // We are parsing an attribute for this item
                            carItem.setLastKnownLocation((new CarLocationItemParser().parse(xpp)));
                            break;

                        case "il":
                            carItem.setIssuesList((new CarIssueItemListParser("cii").parse(xpp)));
                            break;

                        case "lt":
                            carItem.setLastTrip((new TripItemParser("lt").parse(xpp)));
                            break;
                    }
                }
            } else if (type == XmlPullParser.END_TAG) {
                // For example, entering at depth 3, the end tags of an lkl child at depth 4 are
                // skipped, and the item's own end tag at depth 3 stops the loop.
                if (xpp.getDepth() == curDepth) {
                    // If an end tag is hit while the depth equals the depth of this item's start tag, the item has been parsed, so exit this loop
                    break;
                }
            }
        } while ((xpp.nextTag() != -1)); // Loop until the item's end tag is reached or an exception is thrown

        return carItem;
    }

    /**
     * Missing attributes fall back to 0, the empty string or false, so a car without an fl
     * attribute reports fuel level 0.
     */
    protected void parseAttributes(final CarItem carItem, final XmlPullParser xpp)
            throws IOException, XmlPullParserException {

        carItem.setCustomerId(getInteger(xpp, "cid", 0));
        carItem.setDeviceId(getInteger(xpp, "did", 0));
        carItem.setName(getString(xpp, "n", ""));
        carItem.setEngineOn(getBoolean(xpp, "eo", false));
        carItem.setEngineStatusDate(getString(xpp, "esd", ""));
        carItem.setSupportsFuelLevel(getBoolean(xpp, "sfl", false));
        carItem.setNeedsStatusUpdate(getBoolean(xpp, "nsu", false));
        carItem.setFuelLevel(getInteger(xpp, "fl", 0));
        carItem.setBatteryVoltage(getDouble(xpp, "bv", 0.0));
        carItem.setHasLowBattery(getBoolean(xpp, "lb", false));
    }
}
