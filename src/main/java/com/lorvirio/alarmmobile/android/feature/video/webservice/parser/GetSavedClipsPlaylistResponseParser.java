/*
 * Parses the "scpr" saved-clips playlist response; doParse creates the response object, and
 * parseAttributes adds playlist fields to the base attributes.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetSavedClipsPlaylistResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetSavedClipsPlaylistResponseParser extends BaseResponseParser<GetSavedClipsPlaylistResponse> {

    @Override
    protected GetSavedClipsPlaylistResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetSavedClipsPlaylistResponse response = new GetSavedClipsPlaylistResponse();
        parseResponse("scpr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetSavedClipsPlaylistResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);

        // If an attribute is missing, the dropped event ids and URL become empty strings and the
        // start offset and URL timeout become 0.
        response.setDroppedEventIds(getString(parser, "dropped", ""));
        response.setPlaylistUrl(getString(parser, "url", ""));
        response.setStartPlaylistAtSeconds(getInteger(parser, "sps", 0));
        response.setPlaylistUrlTimeoutMillis(getLong(parser, "urltm", 0));

    }
}
