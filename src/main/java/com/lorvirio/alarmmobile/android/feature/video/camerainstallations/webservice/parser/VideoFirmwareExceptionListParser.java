/*
 * Turns list elements with a caller-chosen name into VideoFirmwareException objects through
 * VideoFirmwareExceptionParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.VideoFirmwareException;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoFirmwareExceptionListParser extends ArrayListParser<VideoFirmwareException>
{
    /**
     * This name is not passed to the item parser, unlike in the installing-camera and wifi list
     * parsers. The item parser reads attributes from whichever element it is given.
     */
    private String mListElementName;

    public VideoFirmwareExceptionListParser(String listElementName)
    {
        mListElementName = listElementName;
    }
    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }

    @Override
    protected VideoFirmwareException doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        VideoFirmwareExceptionParser parser_ = new VideoFirmwareExceptionParser();
        return parser_.parse(parser);
    }
}
