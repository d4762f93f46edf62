/*
 * Parses a list of plain BaseSetting items whose element tag name is chosen by the caller, and
 * hands each element to a new BaseSettingParserImpl so no state carries from one item to the next.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.BaseSetting;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BaseSettingListParser extends ArrayListParser<BaseSetting> {

    /**
     * Set once in the constructor and returned to ArrayListParser as the name of each list
     * element.
     */
    private String listElementTag;

    public BaseSettingListParser(String listElementTag) {
        this.listElementTag = listElementTag;
    }

    @Override
    protected String getListElementName() {
        return listElementTag;
    }

    @Override
    protected BaseSetting doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new BaseSettingParserImpl().parse(parser);
    }
}
