/*
 * Builds an ActionAudioZone from the attributes of the current XML element, adding zone volume,
 * controller device id and unique source and favorite ids to the fields read by the
 * SimpleActionParser base. Only attributes are read; there is no loop over child elements.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ActionAudioZone;
import com.lorvirio.alarmmobile.android.webservice.parser.SimpleActionParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionAudioZoneItemParser extends SimpleActionParser
{
    @Override
    protected ActionAudioZone doParse(final XmlPullParser parser)
        throws XmlPullParserException, IOException
    {
        final ActionAudioZone audioZoneAction = new ActionAudioZone();

        // Parse attributes
        parseAttributes(audioZoneAction, parser);

        return audioZoneAction;
    }

    protected void parseAttributes(
        final ActionAudioZone response,
        final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        // The base attributes are filled in first, so the zone-specific setters below run after
        // them on the same response object.
        super.parseAttributes(response, parser);

        // Missing attributes fall back to defaults: volume 0, controller id -1 and empty strings
        // for both ids.
        response.setZoneVolume(getInteger(parser, "v", 0));
        response.setControllerDeviceId(getInteger(parser, "cdid", -1));
        response.setUniqueSourceId(getString(parser, "usi", ""));
        response.setUniqueFavoriteId(getString(parser, "ufid", ""));

    }
}
