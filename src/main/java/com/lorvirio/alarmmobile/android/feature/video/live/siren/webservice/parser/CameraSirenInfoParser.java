package com.lorvirio.alarmmobile.android.feature.video.live.siren.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.live.siren.webservice.response.CameraSirenInfoDTO;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads one camera's siren from the attributes of its "csi" element; it does not move the parser.
 */
public class CameraSirenInfoParser extends BaseParser<CameraSirenInfoDTO> {

    @Override
    protected CameraSirenInfoDTO doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A missing expiry reads as 0 seconds, a silent siren.
        return new CameraSirenInfoDTO(
                getInteger(parser, "did", -1),
                getBoolean(parser, "isa", false),
                getLong(parser, "ei", 0),
                getBoolean(parser, "cmts", false),
                getBoolean(parser, "iau", true));
    }
}
