/*
 * Maps the attributes of one favorite element onto an AudioFavoriteItem. It reads the unique and
 * remote ids, the controller and zone device ids, a controller-level flag, display texts, image
 * URLs and a last-updated date. Child elements are not visited.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AudioFavoriteItemParser extends BaseParser<AudioFavoriteItem>
{
    @Override
    protected AudioFavoriteItem doParse(final XmlPullParser parser)
        throws XmlPullParserException, IOException
    {
        final AudioFavoriteItem favorite = new AudioFavoriteItem();

        parseAttributes(favorite, parser);

        return favorite;
    }

    /**
     * Attributes are read from whatever element the parser is positioned on, so the caller must
     * hand it the favorite's start tag.
     */
    protected void parseAttributes(
        final AudioFavoriteItem item,
        final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        item.setUniqueId(getString(parser, "ufi", ""));
        // Both device ids default to -1 and the flag to false when their attributes are absent.
        item.setControllerDeviceId(getInteger(parser, "cdid", -1));
        item.setZoneDeviceId(getInteger(parser, "zdid", -1));
        item.setIsControllerLevelFavorite(getBoolean(parser, "iclf", false));
        item.setRemoteFavoriteId(getString(parser, "rfi", ""));
        item.setName(getString(parser, "nm", ""));
        item.setDescription(getString(parser, "desc", ""));
        item.setImageUrl(getString(parser, "iu", ""));
        item.setContentCreator(getString(parser, "ccs", ""));
        item.setContentCreatorImageUrl(getString(parser, "cciu", ""));
        // The date attribute is read as text, empty if absent, and converted by
        // BaseStringUtils.parseGmtXmlDate.
        item.setLastUpdatedDate(BaseStringUtils.parseGmtXmlDate(getString(parser, "flud", "")));
    }

}
