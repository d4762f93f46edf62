/*
 * Parses the "dscr" response into a new DonateSavedClipsResponseV2; the
 * BaseSavedClipResponseParser superclass handles its attributes and child elements.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.DonateSavedClipsResponseV2;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseSavedClipResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DonateSavedClipsResponseV2Parser extends BaseSavedClipResponseParser<DonateSavedClipsResponseV2> {

    @Override
    protected DonateSavedClipsResponseV2 doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        DonateSavedClipsResponseV2 response = new DonateSavedClipsResponseV2();
        parseResponse("dscr", response, parser);
        return response;
    }

}
