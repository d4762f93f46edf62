package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a list of disallowed SSID or password characters. The caller supplies the element name
 * ("dc"), and each element becomes one Character.
 */
class DisallowedCharacterListParser extends ArrayListParser<Character> {

    private String mListElementName;

    public DisallowedCharacterListParser(String listElementName) {
        mListElementName = listElementName;
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    @Override
    protected Character doParseListElement(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        return new DisallowedCharacterParser().parse(xmlPullParser);
    }
}
