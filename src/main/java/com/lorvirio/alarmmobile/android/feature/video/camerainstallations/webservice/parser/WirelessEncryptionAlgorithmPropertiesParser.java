/*
 * Fills one WirelessEncryptionAlgorithmProperties from the attributes of the element the parser is
 * on. doParse creates the object, and parseAttributes copies five attributes into it. Child
 * elements are not visited.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionAlgorithmProperties;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WirelessEncryptionAlgorithmPropertiesParser extends BaseParser<WirelessEncryptionAlgorithmProperties>
{
    @Override
    protected WirelessEncryptionAlgorithmProperties doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        WirelessEncryptionAlgorithmProperties properties = new WirelessEncryptionAlgorithmProperties();
        parseAttributes(properties, parser);

        return properties;
    }

    // This method parses the attributes of an element
    protected void parseAttributes(WirelessEncryptionAlgorithmProperties properties,
                                                         XmlPullParser parser)
            throws IOException, XmlPullParserException
    {
        properties.setSiteSurveyIdentifier(getString(parser, "ssi", ""));
        properties.setPayloadValue(getString(parser, "plv", ""));
        // The algorithm falls back to 0 when "alg" is absent, the same fallback
        // WirelessEncryptionPropertiesParser uses for "dfa".
        properties.setAlgorithm(getInteger(parser, "alg", 0));
        properties.setDisplayName(getString(parser, "dpn", ""));
        // A missing "msa" yields false, so manual selection stays disallowed unless the element
        // sets it.
        properties.setManualSelectionAllowed(getBoolean(parser, "msa", false));
    }
}
