/*
 * Reads a list of access point entries: the base list parser is given the element name chosen by
 * the caller, and each entry goes to a fresh AccessPointDetailsParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.AccessPointDetails;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AccessPointDetailsListParser extends ArrayListParser<AccessPointDetails> {

    /**
     * Set by the caller; GetCameraInstallationInfoResponseParser passes "apdi".
     */
    private String mListElementName;

    public AccessPointDetailsListParser(String listElementName) {
        mListElementName = listElementName;
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    @Override
    protected AccessPointDetails doParseListElement(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        return new AccessPointDetailsParser().parse(xmlPullParser);
    }
}
