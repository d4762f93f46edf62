/*
 * Builds one AudioZoneItem from a zone element. doParse walks tags up to the matching close of the
 * element it started on and reads attributes only from a start tag matching the constructor's
 * name. Any other child tags are visited and ignored. The attributes cover ids, power, mute and
 * do-not-disturb flags, volume limits, brightness values, an inactivity timeout, a name and a
 * last-updated date.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AudioZoneItemParser extends BaseParser<AudioZoneItem>
{
    private String mListItemName;

    public AudioZoneItemParser(final String listItemName)
    {
        mListItemName = listItemName;
    }

    @Override
    protected AudioZoneItem doParse(final XmlPullParser parser)
        throws XmlPullParserException, IOException
    {
        final AudioZoneItem item = new AudioZoneItem();

        // The loop stops only at an END_TAG at this same depth, which is this element's own
        // closing tag when doParse begins on its start tag.
        final int myDepth = parser.getDepth();

        while (!((parser.getEventType() == XmlPullParser.END_TAG) && (parser.getDepth() == myDepth)))
        {
            if (parser.getEventType() == XmlPullParser.START_TAG)
            {
                final String tag = parser.getName();

                // If the name does not match the zone tag, no attributes are read and the returned
                // item keeps its unset fields.
                if (tag.equals(mListItemName))
                {
                    parseAttributes(item, parser);
                }
            }

            // nextTag throws XmlPullParserException if it meets non-whitespace text, so the zone
            // element is expected to hold only tags.
            parser.nextTag();
        }

        return item;
    }

    protected void parseAttributes(
        final AudioZoneItem item,
        final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        item.setDeviceId(getInteger(parser, "zdid", -1));
        // The zone's controller id is read from "zcid", not the "cdid" used by the controller and
        // favorite parsers.
        item.setControllerDeviceId(getInteger(parser, "zcid", -1));
        item.setPower(getBoolean(parser, "pr", false));
        item.setMute(getBoolean(parser, "mt", false));
        item.setRemoteZoneId(getString(parser, "rzi", ""));
        item.setRemoteSourceId(getString(parser, "rsi", ""));
        item.setDnd(getBoolean(parser, "dnd", false));
        // Volume, brightness and timeout values default to 0 when absent, while the two device ids
        // default to -1.
        item.setVolume(getInteger(parser, "zvl", 0));
        item.setMaxVolume(getInteger(parser, "mv", 0));
        item.setTurnOnVolume(getInteger(parser, "tov", 0));
        item.setMono(getBoolean(parser, "mo", false));
        item.setBrightness(getInteger(parser, "br", 0));
        item.setIndicatorBrightness(getInteger(parser, "ib", 0));
        item.setInactivityTimeout(getInteger(parser, "it", 0));
        item.setSupportsOnOffToggle(getBoolean(parser, "zoot", false));
        item.setName(getString(parser, "zn", ""));
        item.setLastUpdatedDate(BaseStringUtils.parseGmtXmlDate(getString(parser, "zlud", "")));
        item.setIsInMalfunction(getBoolean(parser, "iim", false));
        item.setIsVolumeFixed(getBoolean(parser, "vf", false));
    }

}
