/*
 * Builds one TroubleItem from the current XML element; doParse fills the model only from that
 * element's attributes.
 */
package com.lorvirio.alarmmobile.android.feature.trouble.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.trouble.businessobject.TroubleTypeEnum;
import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.TroubleItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TroubleItemParser extends BaseParser<TroubleItem> {

    @Override
    protected TroubleItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        TroubleItem model = new TroubleItem();

        parseAttributes(model, parser);

        return model;
    }

    /**
     * Each attribute falls back to a default when absent: an empty description, trouble type from
     * 0, false for both flags, device id 0 and condition type -1. An item parsed without tc
     * therefore never counts as an AC failure.
     */
    protected void parseAttributes(TroubleItem troubleItem, XmlPullParser parser) {
        troubleItem.setTroubleDescription(getString(parser, "td", ""));
        troubleItem.setTroubleType(TroubleTypeEnum.fromInt(getInteger(parser, "tt", 0)));
        troubleItem.setIsBeeperTroubleCondition(getBoolean(parser, "ticpb", false));
        troubleItem.setDeviceId(getInteger(parser, "id", 0));
        troubleItem.setIsActionable(getBoolean(parser, "act", false));
        troubleItem.setTroubleConditionType(getInteger(parser, "tc", -1));
    }
}
