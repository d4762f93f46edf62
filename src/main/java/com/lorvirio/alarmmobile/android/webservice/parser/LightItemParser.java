/*
 * Creates a LightItem and fills it from the attributes of the light tag under the cursor; no child
 * elements are read, and the parser is not advanced.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the xml into a Light Item
 */
public class LightItemParser extends BaseParser<LightItem> {
    @Override
    protected LightItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        LightItem lightItem = new LightItem();
        parseAttributes(lightItem, parser);
        return lightItem;
    }

    /**
     * Each attribute takes the default given in its call when missing. Several defaults are null:
     * the name, color code and preset history then stay null, and the "sd" and "hs" flags come out
     * false, because Boolean.parseBoolean(null) returns false. A numeric value must be integer
     * text, or Integer.parseInt throws NumberFormatException.
     */
    protected void parseAttributes(LightItem lightItem, XmlPullParser parser)
    {
        // A missing light id falls back to -2, distinct from the -1 used for subtype and last
        // command.
        lightItem.setLightId(Integer.parseInt(getAttributeValue(parser, null, "lid", -2)));
        lightItem.setLightName(getAttributeValue(parser, null, "name", null));
        lightItem.setSupportsDimming(Boolean.parseBoolean(getAttributeValue(parser, null, "sd", null)));
        // A missing "ll" attribute falls back to 0, the level of a light that is off; a missing
        // "lcf" falls back to 0, the format of a light without color.
        lightItem.setLightLevel(Integer.parseInt(getAttributeValue(parser, null, "ll", 0)));
        lightItem.setHasStatus(Boolean.parseBoolean(getAttributeValue(parser, null, "hs", null)));
        // Booleans are true only for the text "true", in any case; "1" or "yes" give false.
        lightItem.setLightOnState(Boolean.parseBoolean(getAttributeValue(parser, null, "los", false)));
        lightItem.setLightSubType(Integer.parseInt(getAttributeValue(parser, null, "lst", -1)));
        lightItem.setIsPushButton(Boolean.parseBoolean(getAttributeValue(parser, null, "ipb", false)));
        lightItem.setLastCommand(Integer.parseInt(getAttributeValue(parser, null, "lc", -1)));
        lightItem.setSupportsColorControl(Boolean.parseBoolean(getAttributeValue(parser, null, "scc", false)));
        lightItem.setSupportsRGBColorControl(Boolean.parseBoolean(getAttributeValue(parser, null, "rgbcc", false)));
        lightItem.setSupportsWhiteLightColorControl(Boolean.parseBoolean(getAttributeValue(parser, null, "wcc", false)));
        lightItem.setHexStringColorCode(getAttributeValue(parser, null, "hcc", null));
        lightItem.setKelvinPercentage(Integer.parseInt(getAttributeValue(parser, null, "kp", 0)));
        lightItem.setLightColorFormat(Integer.parseInt(getAttributeValue(parser, null, "lcf", 0)));
        lightItem.setRGBPresetHistory(getAttributeValue(parser, null, "rgbp", null));
        lightItem.setShowDimmerIfSupported(Boolean.parseBoolean(getAttributeValue(parser, null, "sdis", false)));
        // The light-state-set flag is cleared here whatever the attributes say, so every freshly
        // parsed item starts with it false.
        lightItem.setLightStateSet(false);
    }
}
