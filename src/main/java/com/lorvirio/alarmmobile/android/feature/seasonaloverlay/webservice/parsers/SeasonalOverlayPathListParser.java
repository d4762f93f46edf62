/*
 * Reads a list of overlay path entries, one for each "sops" element. It supplies two hooks to
 * ArrayListParser: the element name and the per-element parse.
 */
package com.lorvirio.alarmmobile.android.feature.seasonaloverlay.webservice.parsers;

import com.lorvirio.alarmmobile.android.feature.seasonaloverlay.webservice.response.SeasonalOverlayPath;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SeasonalOverlayPathListParser extends ArrayListParser<SeasonalOverlayPath>
{
    @Override
    protected SeasonalOverlayPath doParseListElement(XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        // A fresh parser for each element, so no state carries over between entries.
        SeasonalOverlayPathParser seasonalOverlayPathParser = new SeasonalOverlayPathParser();
        return seasonalOverlayPathParser.parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "sops";
    }
}
