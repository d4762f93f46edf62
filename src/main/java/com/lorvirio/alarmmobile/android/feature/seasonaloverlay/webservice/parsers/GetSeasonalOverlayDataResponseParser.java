/*
 * Turns the XML reply of the seasonal overlay call into a GetSeasonalOverlayDataResponse. doParse
 * hands the root element name to the inherited parseResponse, and this class shapes that parse
 * through two overrides. parseAttributes copies the text fields and a flag off the root element.
 * parseInnerNode turns a "sop" child into a list of path strings, using
 * SeasonalOverlayPathListParser and the shared converter. Both overrides run the base
 * camera-response handling first.
 */
package com.lorvirio.alarmmobile.android.feature.seasonaloverlay.webservice.parsers;

import com.lorvirio.alarmmobile.android.feature.seasonaloverlay.webservice.response.GetSeasonalOverlayDataResponse;
import com.lorvirio.alarmmobile.android.feature.seasonaloverlay.webservice.response.SeasonalOverlayPath;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseCameraResponseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetSeasonalOverlayDataResponseParser extends BaseCameraResponseParser<GetSeasonalOverlayDataResponse>
{
    /**
     * A field-less helper created once per parser and reused for every "sop" node; it drops blank
     * paths.
     */
    private SeasonalOverlayPathToStringConverter mSeasonalOverlayPathToStringConverter;

    public GetSeasonalOverlayDataResponseParser() {
        mSeasonalOverlayPathToStringConverter = new SeasonalOverlayPathToStringConverter();
    }

    @Override
    protected GetSeasonalOverlayDataResponse doParse(XmlPullParser parser)
        throws XmlPullParserException, IOException
    {
        GetSeasonalOverlayDataResponse response = new GetSeasonalOverlayDataResponse();
        parseResponse("gsodrwf", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetSeasonalOverlayDataResponse response, XmlPullParser parser)
    {
        // Calling super keeps the attributes shared by all camera responses; without it they would
        // stay unset on this response.
        super.parseAttributes(response, parser);

        // The last argument of each getter is the fallback value: an empty string for the text
        // fields and false for the flag.
        response.setSeasonalOverlayTitle(getString(parser, "sot", ""));
        response.setSeasonalOverlayBody(getString(parser, "sob", ""));
        response.setShouldShowWaterMark(getBoolean(parser, "sswm", false));
        response.setShareTitle(getString(parser, "st", ""));
        response.setShareBody(getString(parser, "sb", ""));
    }

    @Override
    protected void parseInnerNode(String nodeName, GetSeasonalOverlayDataResponse response, XmlPullParser parser)
        throws IOException, XmlPullParserException
    {
        super.parseInnerNode(nodeName, response, parser);

        // Only "sop" is handled here, and other child names get only the base handling above. The
        // paths field stays null if the reply has no "sop" node.
        switch (nodeName)
        {
            case "sop":
                SeasonalOverlayPathListParser seasonalOverlayPathListParser = new SeasonalOverlayPathListParser();
                List<SeasonalOverlayPath> seasonalOverlayPaths = seasonalOverlayPathListParser.parse(parser);
                // Path objects are flattened to plain strings, and null or empty paths are
                // dropped, so the list can be shorter than the number of parsed entries.
                ArrayList<String> seasonalOverlayPathStrings = mSeasonalOverlayPathToStringConverter.convertToStringList(seasonalOverlayPaths);
                response.setSeasonalOverlayPaths(seasonalOverlayPathStrings);
                break;
        }
    }
}
