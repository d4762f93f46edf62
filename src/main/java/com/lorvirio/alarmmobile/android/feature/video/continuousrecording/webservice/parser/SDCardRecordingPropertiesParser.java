/*
 * Reads the SD card recording properties element whose tag name is given to the constructor.
 * doParse walks from the current start tag to its matching end tag. On the named element it reads
 * the attributes, a puem child becomes the map list of dynamic playback URL format strings, and an
 * sps child becomes the list of supported playback speeds. Everything is collected on one
 * SDCardRecordingProperties, and the parser must be on that element's start tag when doParse runs.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.SDCardRecordingProperties;
import com.lorvirio.alarmmobile.android.webservice.parser.DynamicPlaybackUrlFormatStringMapListParser;
import com.lorvirio.alarmmobile.android.webservice.parser.SupportedPlaybackSpeedListParser;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SDCardRecordingPropertiesParser extends BaseParser<SDCardRecordingProperties>
{
    /**
     * Tag whose attributes are read; ContinuousRecordingDeviceParser passes sdcrp.
     */
    private String mElementName;

    public SDCardRecordingPropertiesParser(String elementName)
    {
        mElementName = elementName;
    }

    @Override
    protected SDCardRecordingProperties doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SDCardRecordingProperties sdCardRecordingProperties = new SDCardRecordingProperties();
        // The loop exits at the end tag with this depth. For example, the sdcrp end tag at depth 2
        // ends it, but the sps end tag at depth 3 does not.
        int outerTagDepth = parser.getDepth();
        while (true)
        {
            switch (parser.getEventType())
            {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();

                    // The outer element is recognised by name rather than by position, so its
                    // attributes are read on the loop's first pass over its start tag.
                    if (name.equals(mElementName))
                    {
                        parseAttributes(sdCardRecordingProperties, parser);
                    }
                    else
                    {
                        // Any other child name matches neither case and is skipped.
                        switch (name)
                        {
                            case "puem":
                                sdCardRecordingProperties.setDynamicPlaybackUrlFormatStrings(new DynamicPlaybackUrlFormatStringMapListParser().parse(parser));
                                break;

                            case "sps":
                                sdCardRecordingProperties.setSupportedPlaybackSpeeds(new SupportedPlaybackSpeedListParser().parse(parser));
                                break;
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if (parser.getDepth() == outerTagDepth)
                    {
                        return sdCardRecordingProperties;
                    }
            }

            parser.nextTag();
        }
    }

    protected void parseAttributes(SDCardRecordingProperties sdCardRecordingProperties, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        sdCardRecordingProperties.setDynamicDirectUrlForSDCardPlayback(getString(parser, "ddu", ""));
        sdCardRecordingProperties.setDynamicProxyUrlForSDCardPlayback(getString(parser, "dpu", ""));
        sdCardRecordingProperties.setSdCardDirectConnectionMayWork(getBoolean(parser, "scdcmw", false));
        sdCardRecordingProperties.setEarliestRecordingDateUtc(getString(parser, "erc", ""));
        sdCardRecordingProperties.setLatestRecordingDateUtc(getString(parser, "lrc", ""));
        // Timing fallbacks are in milliseconds: 3000 for the forced VPN delay and 200 for each of
        // the two RTSP buffers.
        sdCardRecordingProperties.setForcedDelayForSdCardVpnInMs(getInteger(parser, "fdfscv", 3000));
        sdCardRecordingProperties.setBufferForSdCardRtspVpnStreamingInMs(getInteger(parser, "bfscrvs", 200));
        sdCardRecordingProperties.setBufferForSdCardRtspDirectStreamingInMs(getInteger(parser, "bfscrds", 200));
        sdCardRecordingProperties.setSessionTokenExpirationTimeUtc(getString(parser, "stetu", ""));
        sdCardRecordingProperties.setPlaybackUrlDateTimeFormat(getString(parser, "pudtf", ""));
        sdCardRecordingProperties.setPlaybackUrlTimeZone(getString(parser, "putz", ""));
    }
}
