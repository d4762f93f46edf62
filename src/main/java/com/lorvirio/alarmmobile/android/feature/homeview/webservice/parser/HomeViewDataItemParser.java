/*
 * Builds a HomeViewDataItem from the attributes of the current XML element. doParse creates the
 * item, and parseAttributes fills it, passing a default for each attribute.
 */
package com.lorvirio.alarmmobile.android.feature.homeview.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.homeview.webservice.businessobject.HomeViewDataItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HomeViewDataItemParser extends BaseParser<HomeViewDataItem> {

    @Override
    protected HomeViewDataItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        HomeViewDataItem homeViewDataItem = new HomeViewDataItem();
        parseAttributes(homeViewDataItem, parser);
        return homeViewDataItem;
    }

    protected void parseAttributes(HomeViewDataItem homeViewDataItem, XmlPullParser parser) throws IOException, XmlPullParserException {
        // The defaults are -1 for the customer id, false for the setup flag and an empty string
        // for each text value.
        homeViewDataItem.setCustomerId(getInteger(parser, "hvcid", -1));
        homeViewDataItem.setHomeViewIsSetup(getBoolean(parser, "hvisu", false));
        homeViewDataItem.setHomeViewDeviceData(getString(parser, "hvdd", ""));
        homeViewDataItem.setHomeViewFloorPlanFloors(getString(parser, "hvfpf", ""));
        homeViewDataItem.setHomeViewFloorPlanLabels(getString(parser, "hvfpl", ""));
        homeViewDataItem.setHomeViewFloorPlanDevices(getString(parser, "hvfpd", ""));
        homeViewDataItem.setHomeViewWebViewUrl(getString(parser, "hvwvurl", ""));
    }
}
