package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.StoredWifiCredentials;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds one StoredWifiCredentials from the item element's attributes and an optional "donl" list
 * of devices.
 */
public class StoredWifiCredentialsParser extends BaseParser<StoredWifiCredentials>
{
    private String mListItemName;

    public StoredWifiCredentialsParser(String listItemName)
    {
        mListItemName = listItemName;
    }

    @Override
    protected StoredWifiCredentials doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        StoredWifiCredentials properties = new StoredWifiCredentials();

        // Remember the parser's depth, so we know when we are finished parsing
        final int parserDepth = parser.getDepth();

        // Walks tag by tag until the end tag at the starting depth, which is where the parser is
        // left afterwards.
        while (true)
        {
            // We keep looking for START_TAG or END_TAG events until we reach the end tag at the starting depth
            int eventType = parser.getEventType();
            if (eventType == XmlPullParser.START_TAG)
            {
                String name = parser.getName();
                if (name.equals(mListItemName))
                {
                    parseAttributes(properties, parser);
                }
                else
                {
                    // Only "donl" is handled; any other child name falls through and is stepped
                    // over.
                    switch (name)
                    {
                        case "donl":
                            DeviceOnNetworkListParser parser_ = new DeviceOnNetworkListParser();
                            properties.setDevicesOnNetworkList(parser_.parse(parser));
                            break;
                    }
                }
            }
            else if (eventType == XmlPullParser.END_TAG)
            {
                if (parser.getDepth() == parserDepth)
                {
                    // We've reached the end tag of this element
                    break;
                }
            }

            // Shift to the next event
            parser.nextTag();
        }

        return properties;
    }

    /**
     * This method parses the desired attributes of the list item element
     */
    protected void parseAttributes(StoredWifiCredentials properties,
                                   XmlPullParser parser)
            throws IOException, XmlPullParserException
    {
        properties.setSsid(getString(parser, "ssid", ""));
        // Numeric fields default to 0 when absent, so 0 cannot be told apart from a missing value.
        properties.setEncryptionType(getInteger(parser, "et", 0));
        properties.setAlgorithmType(getInteger(parser, "at", 0));
        properties.setSignalStrength(getInteger(parser, "ss", 0));
        // Read with an explicit null namespace, unlike the other fields, and defaults to an empty
        // string.
        properties.setEncryptedPassword(getAttributeValue(parser, null, "ep", ""));
        properties.setNetworkDeviceType(getInteger(parser, "ndt", 0));
    }
}
