package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.AccessPointDetails;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds an AccessPointDetails from the attributes of the current element alone, without walking
 * any child elements.
 */
public class AccessPointDetailsParser extends BaseParser<AccessPointDetails> {

    @Override
    protected AccessPointDetails doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        AccessPointDetails accessPointDetails = new AccessPointDetails();
        parseAttributes(accessPointDetails, xmlPullParser);

        return accessPointDetails;
    }

    /**
     * Only the "anp" value is read, with "" as its fallback; a subclass can override this to read
     * more.
     */
    protected void parseAttributes(AccessPointDetails accessPointDetails, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        accessPointDetails.setApNamePattern(getString(xmlPullParser, "anp", ""));
    }
}
