/*
 * Builds a CustomerPermissionItem from one XML element and its children. doParse walks tag events
 * from the current element until it reaches the end tag at the starting depth. It reads attributes
 * from the element whose name equals rootName and hands "pl" and "cdl" children to their own list
 * parsers. The caller supplies the root name, so the same parsing logic serves elements with
 * different names.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.optional.apptentive.webservice.CustomDataListParser;
import com.lorvirio.alarmmobile.android.webservice.response.CustomerPermissionItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CustomerPermissionItemParser extends BaseParser<CustomerPermissionItem> {

    private final String rootName;

    public CustomerPermissionItemParser(String rootName) {
        this.rootName = rootName;
    }

    protected CustomerPermissionItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        CustomerPermissionItem response = new CustomerPermissionItem();

        // The depth at entry is the depth of the opening tag, and its matching end tag reports the
        // same depth. Comparing against it stops the loop at the element's own end tag, not at the
        // end tag of a nested child.
        int depth = parser.getDepth();

        while (true) {
            int type = parser.getEventType();
            if (type == XmlPullParser.START_TAG) {
                String name = parser.getName();
                // Start tags whose names match none of these three get no handling; nextTag simply
                // moves past them.
                if (name.equals(rootName)) {
                    parseAttributes(response, parser);
                } else if (name.equals("pl")) {
                    response.setPermissions(new PermissionItemListParser().parse(parser));
                } else if (name.equals("cdl")) {
                    response.setCustomData(new CustomDataListParser().parse(parser));
                }
            } else if (type == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                break;
            }
            // nextTag skips whitespace but throws XmlPullParserException if it meets other text,
            // so the loop expects element-only content between tags.
            parser.nextTag();
        }

        return response;
    }

    protected void parseAttributes(CustomerPermissionItem item, XmlPullParser parser) {

        // cid is required: a missing attribute gives null, and Integer.parseInt then throws
        // NumberFormatException. ud and zitz are stored as read, possibly null, while the last
        // three go through helpers that are given fallback values.
        item.setCustomerId(Integer.parseInt(parser.getAttributeValue(null, "cid")));
        item.setUnitDescription(parser.getAttributeValue(null, "ud"));
        item.setZoneInfoTimeZone(parser.getAttributeValue(null, "zitz"));
        item.setCustomerToken(getString(parser, "ct", null));
        item.setDistanceUnit(getInteger(parser, "du", 0));
        item.setPermissionsLoaded(getBoolean(parser, "plb", false));
    }
}
