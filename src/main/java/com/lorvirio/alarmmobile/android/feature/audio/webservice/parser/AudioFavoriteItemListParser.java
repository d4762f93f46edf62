/*
 * Parses "cfi" elements into a list of AudioFavoriteItem, creating a new AudioFavoriteItemParser
 * for each element. The element name is fixed, unlike the controller and zone list parsers.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AudioFavoriteItemListParser extends ArrayListParser<AudioFavoriteItem>
{
    @Override
    protected String getListElementName()
    {
        return "cfi";
    }

    @Override
    protected AudioFavoriteItem doParseListElement(final XmlPullParser parser)
        throws XmlPullParserException, IOException
    {
        final AudioFavoriteItemParser parserItem = new AudioFavoriteItemParser();
        // parse on the base class runs the item parser's doParse, which reads only the current
        // element's attributes.
        return parserItem.parse(parser);
    }
}
