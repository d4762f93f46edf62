/*
 * Builds an SrtpStreamEndpoint from the attributes of the element the parser is on: the SDP,
 * separate IP, port and crypto key, cipher and authentication values for video and audio, the
 * audio channel count, and three SSRC values. It reads no child elements.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.SrtpStreamEndpoint;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SrtpStreamEndpointParser extends BaseParser<SrtpStreamEndpoint> {

    @Override
    protected SrtpStreamEndpoint doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        SrtpStreamEndpoint endpoint = new SrtpStreamEndpoint();
        parseAttributes(endpoint, parser);
        return endpoint;
    }

    protected void parseAttributes(SrtpStreamEndpoint response, XmlPullParser parser) throws IOException, XmlPullParserException {
        response.setSDP(getString(parser, "sdp", ""));
        // A missing video IP becomes "-1", while a missing audio IP below becomes an empty string.
        response.setVideoIP(getString(parser, "vip", "-1"));
        response.setVideoPort(getInteger(parser, "vp", 5004));
        response.setVideoCryptoKey(getString(parser, "vck", ""));
        response.setVideoCryptoCipher(getString(parser, "vcc", ""));
        response.setVideoCryptoAuthentication(getString(parser, "vca", ""));

        response.setAudioIP(getString(parser, "aip", ""));
        response.setAudioPort(getInteger(parser, "ap", 5006));
        response.setAudioCryptoKey(getString(parser, "ack", ""));
        response.setAudioCryptoCipher(getString(parser, "acc", ""));
        response.setAudioCryptoAuthentication(getString(parser, "aca", ""));

        // Missing channel count becomes 2; missing ports become 5004 for video and 5006 for audio.
        response.setAudioChannels(getInteger(parser, "ac", 2));

        // Missing SSRC attributes fall back to fixed constants, and the incoming audio and
        // incoming video values share the same one.
        response.setOutgoingAudioSSRC(getLong(parser, "oassrc", 0xdeadbeefL));
        response.setIncomingAudioSSRC(getLong(parser, "iassrc", 0xcafebe11L));
        response.setIncomingVideoSSRC(getLong(parser, "ivssrc", 0xcafebe11L));
    }
}
