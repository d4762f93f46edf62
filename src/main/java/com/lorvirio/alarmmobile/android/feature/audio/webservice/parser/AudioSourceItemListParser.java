/*
 * Parses "csi" elements into a list of AudioSourceItem, using a new AudioSourceItemParser for each
 * element. The element name is fixed and cannot be set by the caller.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AudioSourceItemListParser extends ArrayListParser<AudioSourceItem>
{
    @Override
    protected String getListElementName()
    {
        return "csi";
    }

    @Override
    protected AudioSourceItem doParseListElement(final XmlPullParser parser)
        throws XmlPullParserException, IOException
    {
        final AudioSourceItemParser parserItem = new AudioSourceItemParser();
        // Each element is parsed by a fresh item parser, which keeps no state between elements.
        return parserItem.parse(parser);
    }
}
