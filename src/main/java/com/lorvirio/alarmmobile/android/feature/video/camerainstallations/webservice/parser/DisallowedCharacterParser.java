package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads one character given as an integer code.
 */
public class DisallowedCharacterParser extends BaseParser<Character> {

    @Override
    protected Character doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        return (char) getInteger(xmlPullParser, "uc", -1).intValue();
    }
}
