/*
 * Builds the "GetSavedClipsPlaylist" call for a set of saved clips given by event id. The ids
 * become one post field. The reply is parsed into a response whose usable result is a playlist
 * URL.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.GetSavedClipsPlaylistResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetSavedClipsPlaylistResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetSavedClipsPlaylistRequest extends BaseTokenRequest<GetSavedClipsPlaylistResponse> {

    public GetSavedClipsPlaylistRequest(int customerId, long[] eventIds) {
        super(customerId);

        // Uses the long[] overload of buildLongList, whereas the donate request passes an
        // Iterable. The result is wrapped in String.valueOf before it is stored as the EventIds
        // value.
        setPostData("EventIds", String.valueOf(BaseStringUtils.buildLongList(eventIds)));
    }

    @Override
    protected GetSavedClipsPlaylistResponse doParseXml(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        // The parser fills the response through its setters. Only the playlist URL survives,
        // because the response discards the other values.
        return new GetSavedClipsPlaylistResponseParser().parse(xmlPullParser);
    }

    @Override
    protected String getAction() {
        return "GetSavedClipsPlaylist";
    }
}
