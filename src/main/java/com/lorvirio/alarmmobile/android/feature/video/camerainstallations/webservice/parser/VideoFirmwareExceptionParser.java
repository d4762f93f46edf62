/*
 * Builds a VideoFirmwareException from the attributes of the current element. doParse creates the
 * object, and parseAttributes sets its firmware version. Child elements are not read and no depth
 * loop runs, unlike in InstallingCameraParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.VideoFirmwareException;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoFirmwareExceptionParser extends BaseParser<VideoFirmwareException>
{
    @Override
    protected VideoFirmwareException doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        VideoFirmwareException properties = new VideoFirmwareException();
        parseAttributes(properties, parser);

        return properties;
    }

    // This method parses the attributes of an element
    protected void parseAttributes(VideoFirmwareException properties,
                                                         XmlPullParser parser)
            throws IOException, XmlPullParserException
    {
        // A missing "fv" attribute leaves the firmware version as the empty string.
        properties.setFirmwareVersion(getString(parser, "fv", ""));
    }
}
