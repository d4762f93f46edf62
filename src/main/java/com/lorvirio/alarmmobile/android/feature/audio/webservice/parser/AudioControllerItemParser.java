/*
 * Builds one AudioControllerItem from a controller element and its nested lists. doParse walks
 * tags until the closing tag of the element it started on. When it reaches the start tag matching
 * the constructor's element name, it reads the controller attributes. It hands "csl", "czl" and
 * "cfl" children to the source, zone and favorite list parsers and stores the lists they return.
 * The element name given to the constructor must match the list parser's item name, or no
 * attributes are read.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AudioControllerItemParser extends BaseParser<AudioControllerItem>
{
    /**
     * Tag name whose start tag carries the controller attributes. It is compared with equals on
     * every start tag.
     */
    private String mListItemName;

    public AudioControllerItemParser(final String listItemName)
    {
        mListItemName = listItemName;
    }

    @Override
    protected AudioControllerItem doParse(final XmlPullParser parser)
        throws XmlPullParserException, IOException
    {
        final AudioControllerItem item = new AudioControllerItem();

        // The depth of a start tag equals the depth of its own end tag. If doParse begins on a
        // controller start tag at depth 3, the loop ends at the END_TAG at depth 3, and deeper end
        // tags inside nested lists do not stop it.
        final int myDepth = parser.getDepth();

        // Read tags until the closing tag of this controller element
        while (!((parser.getEventType() == XmlPullParser.END_TAG) && (parser.getDepth() == myDepth)))
        {
            if (parser.getEventType() == XmlPullParser.START_TAG)
            {
                final String tag = parser.getName();

                // When the walk begins on the controller element itself, the first iteration lands
                // here and fills the item's attributes before any child is visited.
                if (tag.equals(mListItemName))
                {
                    parseAttributes(item, parser);
                }
                else if (tag.equals("csl"))
                {
                    // Each nested list gets a fresh list parser, and its result replaces whatever
                    // the item held. A repeated "csl" therefore keeps only the last list.
                    item.setSources(new AudioSourceItemListParser().parse(parser));
                }
                else if (tag.equals("czl"))
                {
                    item.setZones(new AudioZoneItemListParser().parse(parser));
                }
                else if (tag.equals("cfl"))
                {
                    item.setFavorites(new AudioFavoriteItemListParser().parse(parser));
                }
            }

            // nextTag skips whitespace text but throws XmlPullParserException on other text
            // content. Unrecognised child elements are stepped into rather than skipped, and their
            // attributes are ignored.
            parser.nextTag();
        }

        return item;
    }

    protected void parseAttributes(
        final AudioControllerItem item,
        final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        // Absent numeric ids default to -1 and the connection type code to -1 before conversion.
        // Strings default to empty and flags to false.
        item.setId(getInteger(parser, "cdid", -1));
        item.setCustomerId(getInteger(parser, "ccid", -1));
        item.setName(getString(parser, "cn", ""));
        item.setModel(getString(parser, "ml", ""));
        item.setFirmwareVersion(getString(parser, "fv", ""));
        item.setMacAddress(getString(parser, "ma", ""));
        item.setIsSetupComplete(getBoolean(parser, "cisc", false));
        item.setIsInMalfunction(getBoolean(parser, "iim", false));
        item.setConnectionType(ConnectionTypeEnum.fromInt(getInteger(parser, "ct", -1)));
        item.setCanShowInFeatureScreen(getBoolean(parser, "csifctv", false));
        item.setSupportsPlayMultiple(getBoolean(parser, "spm", false));
        item.setCanShowInEditScenes(getBoolean(parser, "csies", false));
        item.setSupportsCastingScreen(getBoolean(parser, "scs", false));
        item.setSupportsRoomsScreen(getBoolean(parser, "srs", false));
        item.setShowMetadataInScenes(getBoolean(parser, "smdis", false));
    }

}
