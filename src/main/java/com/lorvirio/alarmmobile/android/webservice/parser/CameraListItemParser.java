/*
 * Builds one camera entry from an element whose name is given by the caller. It reads the
 * element's many connection and capability attributes and sends four kinds of child elements to
 * their own parsers. The loop visits every start and end tag with nextTag and stops at the end tag
 * at the entry depth, so the parser must be on the item's start tag when doParse is called.
 * CameraListItemListParser creates one of these for each list element and passes its own element
 * name.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.CameraCalibrationInfoParser;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.CameraVolumeInformation;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CameraListItemParser extends BaseParser<CameraListItem>
{
    /**
     * Root element name; only a start tag with this name has its attributes read.
     */
    private String elementName;

    public CameraListItemParser(String elementName)
    {
        this.elementName = elementName;
    }

    @Override
    protected CameraListItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        CameraListItem item = new CameraListItem();

        int startDepth = parser.getDepth();
        while (true)
        {
            switch (parser.getEventType())
            {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();

                    if (tagName.equals(elementName))
                    {
                        parseAttributes(item, parser);
                    }
                    else if (tagName.equals("ptp"))
                    {
                        // "ptp" and "ptpi" fill two separate preset fields, each through a
                        // different list parser.
                        PanTiltPresetsListParser vpresetParser = new PanTiltPresetsListParser();
                        item.setPanTiltPresets(vpresetParser.parse(parser));
                    }
                    else if (tagName.equals("ptpi"))
                    {
                        item.setPanTiltPresetItems(new PanTiltPresetListParser().parse(parser));
                    }
                    else if (tagName.equals("duav"))
                    {
                        // "duav" holds the default upstream audio volume as attributes on a single
                        // element.
                        CameraVolumeInformationParser parserInstance = new CameraVolumeInformationParser();
                        CameraVolumeInformation defaultVolume = parserInstance.parse(parser);
                        item.setDefaultUpstreamAudioVolume(defaultVolume);
                    }
                    else if (tagName.equals("cci"))
                    {
                        item.setCameraCalibrationInfo(new CameraCalibrationInfoParser().parse(parser));
                    }
                    // Unrecognised children are walked into rather than skipped, so matching names
                    // nested inside them are still handled.
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getDepth() == startDepth)
                    {
                        return item;
                    }
                    break;
            }

            parser.nextTag();
        }
    }

    protected void parseAttributes(CameraListItem item, XmlPullParser parser)
    {
        // These first reads use the raw XmlPullParser call, which yields null for a missing
        // attribute. Boolean.parseBoolean then gives false for null and for anything but "true" in
        // any letter case; for example "1" becomes false.
        item.setMacAddress(parser.getAttributeValue(null, "ma"));
        item.setCameraDescription(parser.getAttributeValue(null, "cd"));
        item.setSupportsPanTilt(Boolean.parseBoolean(parser.getAttributeValue(null, "spt")));
        item.setLocalEndpoint(parser.getAttributeValue(null, "le"));
        item.setPublicEndpoint(parser.getAttributeValue(null, "pe"));
        item.setVpnEndpoint(parser.getAttributeValue(null, "ve"));
        item.setLogin(parser.getAttributeValue(null, "l"));
        item.setPassword(parser.getAttributeValue(null, "p"));
        item.setLocalConnectionMayWork(Boolean.parseBoolean(parser.getAttributeValue(null, "lcmw")));
        item.setSupportsRecordNow(Boolean.parseBoolean(parser.getAttributeValue(null, "srn")));
        item.setSupportsCenterCamera(Boolean.parseBoolean(parser.getAttributeValue(null, "scc")));
        // The "did" value, read with -1 as its fallback, goes through Integer.parseInt, which
        // throws NumberFormatException on text that is not a decimal integer.
        item.setDeviceId(Integer.parseInt(getAttributeValue(parser, null, "did", -1)));

        // From here on the BaseParser helpers are used, each with an explicit fallback. Strings
        // fall back to "" and most flags to false, while RTSP streaming, MJPEG streaming and
        // mobile resolution commands default to true.
        item.setCameraSessionToken(getString(parser, "sid", ""));
        item.setLocalRtspEndpoint(getString(parser, "lre", ""));
        item.setPublicRtspEndpoint(getString(parser, "pre", ""));
        item.setVpnRtspEndpoint(getString(parser, "re", ""));
        item.setLocalUpstreamAudioEndpoint(getString(parser, "luae", ""));
        item.setPublicUpstreamAudioEndpoint(getString(parser, "puae", ""));
        item.setVpnUpstreamAudioEndpoint(getString(parser, "uae", ""));
        item.setSupportsRtspStreaming(getBoolean(parser,"srt", true));
        item.setSupportsMJpegStreaming(getBoolean(parser, "smj", true));
        item.setCameraSessionTokenExpirationTimeUtc(getString(parser, "cstet", ""));
        item.setSupportsDownStreamAudio(getBoolean(parser, "sdsa", false));
        item.setSupportsUpstreamAudio(getBoolean(parser, "susa", false));
        item.setStreamConnectionType(getInteger(parser, "sct", 0));
        item.setSupportsMobileResolutionCommands(getBoolean(parser, "sclvrfm", true));
        item.setDirectConnectionMayWork(getBoolean(parser, "dcmw", false));
        item.setDirectEndpoint(getString(parser, "de", ""));
        item.setRtspDirectEndpoint(getString(parser, "dre", ""));
        item.setDirectUpstreamAudioEndpoint(getString(parser, "duae", ""));
        item.setSupportsEnhancedMode(getBoolean(parser, "sem", false));
        // -1 is the fallback zoom threshold when "emzt" is absent.
        item.setEnhancedModeZoomThreshold(getDouble(parser, "emzt", -1));
        item.setIsInEnhancedMode(getBoolean(parser, "iiem", false));
        // Millisecond values: the VPN delay falls back to 3000 ms and both RTSP buffers to 200 ms.
        item.setVpnForcedDelayMs(getInteger(parser, "vfdm", 3000));
        item.setBufferForMobileRtspVpnStreamingInMs(getInteger(parser, "bfmrvs", 200));
        item.setBufferForMobileRtspDirectStreamingInMs(getInteger(parser, "bfmrds", 200));
        item.setSupportsSeasonalOverlay(getBoolean(parser, "ssob", false));
        item.setHasLiveVideoFrameThumbnailUrl(getBoolean(parser, "hlft", false));
        item.setLiveVideoFrameThumbnailUrl(getString(parser, "lftu", ""));
        item.setSupportsFullDuplex(getBoolean(parser, "sfd", false));
        // This attribute is looked up by its full name, unlike the short keys above, and the match
        // is case-sensitive.
        item.setSupportsVolumeAdjustment(getBoolean(parser, "SupportsVolumeAdjustment", false));
    }
}
