/*
 * Maps the attributes of one audio source element onto an AudioSourceItem. It covers identity,
 * network details, play state, now-playing metadata, four display text lines, screen and feature
 * flags, and the transport capabilities the source reports. Only attributes of the current element
 * are read. Two coded values, play state and connection type, are turned into enums, and one date
 * string is converted by a shared utility.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AudioSourceItemParser extends BaseParser<AudioSourceItem>
{
    /**
     * No state is set up, so one instance could serve any number of elements.
     */
    public AudioSourceItemParser()
    {
    }

    @Override
    protected AudioSourceItem doParse(final XmlPullParser parser)
        throws XmlPullParserException, IOException
    {
        final AudioSourceItem item = new AudioSourceItem();

        // Parse XML attributes
        parseAttributes(item, parser);

        return item;
    }

    /**
     * Expects the parser to sit on the source's start tag, since every value comes from that tag's
     * attributes.
     */
    protected void parseAttributes(
        final AudioSourceItem item,
        final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        item.setUniqueId(getString(parser, "usi", ""));
        // The controller id comes from "scid" here, whereas favorites and controllers use "cdid"
        // and zones use "zcid".
        item.setControllerDeviceId(getInteger(parser, "scid", -1));
        item.setRemoteSourceId(getString(parser, "rsi", ""));
        item.setName(getString(parser, "sn", ""));
        item.setType(getString(parser, "tp", ""));
        item.setUPnpId(getString(parser, "ui", ""));
        item.setIpAddress(getString(parser, "ia", ""));
        // A missing play state becomes code 0 before fromInt, while a missing connection type
        // below becomes -1.
        item.setPlayState(SourcePlayStateEnum.fromInt(getInteger(parser, "ps", 0)));
        item.setIsConnecting(getBoolean(parser, "ic", false));
        item.setIsControllable(getBoolean(parser, "ice", false));
        item.setSupportsBackNextControls(getBoolean(parser, "sbn", false));
        // The date is passed as text, empty when "slud" is absent, to
        // BaseStringUtils.parseGmtXmlDate.
        item.setLastUpdatedDate(BaseStringUtils.parseGmtXmlDate(getString(parser, "slud", "")));
        item.setStation(getString(parser, "stn", ""));
        item.setDescription(getString(parser, "desc", ""));
        item.setContentCreator(getString(parser, "ccs", ""));
        item.setContentCreatorIcon(getString(parser, "cci", ""));
        item.setAlbumArtIcon(getString(parser, "aai", ""));
        item.setNameOfSong(getString(parser, "nos", ""));
        item.setArtist(getString(parser, "art", ""));
        item.setArtistIcon(getString(parser, "ai", ""));
        // Connection type and the screen flags that follow are read with the same attribute names
        // that AudioControllerItemParser uses for controllers.
        item.setConnectionType(ConnectionTypeEnum.fromInt(getInteger(parser, "ct", -1)));
        item.setCanShowInFeatureScreen(getBoolean(parser, "csifctv", false));
        item.setSupportsPlayMultiple(getBoolean(parser, "spm", false));
        item.setCanShowInEditScenes(getBoolean(parser, "csies", false));
        item.setSupportsCastingScreen(getBoolean(parser, "scs", false));
        item.setSupportsRoomsScreen(getBoolean(parser, "srs", false));
        // Four separate display lines are read independently, and each one defaults to an empty
        // string.
        item.setDisplayTextLine1(getString(parser, "dtl1", ""));
        item.setDisplayTextLine2(getString(parser, "dtl2", ""));
        item.setDisplayTextLine3(getString(parser, "dtl3", ""));
        item.setDisplayTextLine4(getString(parser, "dtl4", ""));
        // Each capability flag defaults to false, so a source without these attributes reports no
        // transport controls.
        item.setCanSkip(getBoolean(parser, "cskp", false));
        item.setCanSkipBack(getBoolean(parser, "csb", false));
        item.setCanSeek(getBoolean(parser, "csk", false));
        item.setCanPause(getBoolean(parser, "cpe", false));
        item.setCanStop(getBoolean(parser, "csp", false));
        item.setCanRepeat(getBoolean(parser, "crt", false));
        item.setCanRepeatOne(getBoolean(parser, "cro", false));
        item.setCanCrossFade(getBoolean(parser, "cce", false));
        item.setCanShuffle(getBoolean(parser, "cse", false));
    }

}
