/*
 * Fills one LightGroupItem from the attributes of the group tag under the cursor; doParse creates
 * the item and delegates to parseAttributes without moving the parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LightGroupItemParser extends BaseParser<LightGroupItem> {
    protected void parseAttributes(LightGroupItem lightItem, XmlPullParser parser)
    {
        // Group id and type fall back to -1 when absent, so a missing value stays distinct from 0.
        lightItem.setGroupId(Integer.parseInt(getAttributeValue(parser, null, "gid", -1)));
        lightItem.setGroupName(getAttributeValue(parser, null, "gn", ""));
        lightItem.setGroupType(Integer.parseInt(getAttributeValue(parser, null, "gt", -1)));
        // The "dids" and "gids" values are stored as raw attribute strings, empty when absent, and
        // are not split into numbers here.
        lightItem.setLightIds(getAttributeValue(parser, null, "dids", ""));
        lightItem.setLightGroupIds(getAttributeValue(parser, null, "gids", ""));
        lightItem.setShowAllOnOff(Boolean.parseBoolean(getAttributeValue(parser, null, "saoo", false)));
    }

    @Override
    protected LightGroupItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        LightGroupItem lightItem = new LightGroupItem();
        parseAttributes(lightItem, parser);
        return lightItem;
    }
}
