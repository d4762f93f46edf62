/*
 * Builds one SeasonalOverlayPath from the attributes of the current element; only the "p"
 * attribute is read and no child nodes are visited.
 */
package com.lorvirio.alarmmobile.android.feature.seasonaloverlay.webservice.parsers;

import com.lorvirio.alarmmobile.android.feature.seasonaloverlay.webservice.response.SeasonalOverlayPath;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SeasonalOverlayPathParser extends BaseParser<SeasonalOverlayPath>
{
    @Override
    protected SeasonalOverlayPath doParse(XmlPullParser parser)
        throws XmlPullParserException, IOException
    {
        SeasonalOverlayPath path = new SeasonalOverlayPath();
        parseAttributes(path, parser);

        return path;
    }

    protected void parseAttributes(SeasonalOverlayPath path, XmlPullParser parser)
        throws IOException, XmlPullParserException
    {
        // A missing "p" attribute gives an empty path, which SeasonalOverlayPathToStringConverter
        // later leaves out of the result list.
        path.setPath(getString(parser, "p", ""));
    }
}
