/*
 * Builds one WirelessEncryptionProperties from the attributes of the current element: identifiers,
 * encryption type, default algorithm, display text, two flags and the password length limits.
 * doParse creates the object and parseAttributes fills it. Child elements are not read.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WirelessEncryptionPropertiesParser extends BaseParser<WirelessEncryptionProperties>
{
    @Override
    protected WirelessEncryptionProperties doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        WirelessEncryptionProperties properties = new WirelessEncryptionProperties();
        parseAttributes(properties, parser);

        return properties;
    }

    // This method parses the attributes of an element
    protected void parseAttributes(WirelessEncryptionProperties properties,
                                                         XmlPullParser parser)
            throws IOException, XmlPullParserException
    {
        // The "ssi", "plv" and "dpn" attribute names match those read by
        // WirelessEncryptionAlgorithmPropertiesParser, and each defaults to the empty string.
        properties.setSiteSurveyIdentifier(getString(parser, "ssi", ""));
        properties.setPayloadValue(getString(parser, "plv", ""));
        properties.setEncryption(getInteger(parser, "ect", 0));
        properties.setDefaultAlgorithm(getInteger(parser, "dfa", 0));
        properties.setDisplayName(getString(parser, "dpn", ""));
        properties.setRequireAuth(getBoolean(parser, "ra", false));
        properties.setManualSelectionAllowed(getBoolean(parser, "msa", false));
        properties.setMinimumPasswordCharacterCount(getInteger(parser, "minpcc", 0));
        // The maximum falls back to Integer.MAX_VALUE, while the minimum at "minpcc" falls back to
        // 0. An element with neither attribute therefore yields the range 0 to 2147483647, not 0
        // to 0.
        properties.setMaximumPasswordCharacterCount(getInteger(parser, "maxpcc", Integer.MAX_VALUE));
    }
}
