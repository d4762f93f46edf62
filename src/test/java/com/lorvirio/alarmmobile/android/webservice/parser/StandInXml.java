/*
 * Turns either a form posted to a StandInWebService or a literal XML string into an XmlPullParser.
 * post encodes the form, reads the gzip-compressed answer and hands its text to xml. moveTo then
 * skips the parser ahead to the element a parser under test starts from.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import standin.webservice.StandInWebService;

/**
 * Test help: the stand-in's answer to a posted form (name, value, ...), or XML written in a test,
 * as a pull parser the app's parsers read.
 */
final class StandInXml {

    /**
     * Only static helpers; the class is never instantiated.
     */
    private StandInXml() {
    }

    /**
     * form holds name, value pairs in order. An odd count makes form[i + 1] read past the end and
     * throw.
     */
    static XmlPullParser post(StandInWebService server, String... form) throws Exception {
        StringBuilder body = new StringBuilder();

        for (int i = 0; i < form.length; i += 2) {
            // The separator goes before every pair but the first, giving for example
            // Action=GetTasks&SessionToken=abc.
            body.append(i == 0 ? "" : "&")
                    .append(URLEncoder.encode(form[i], "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(server.url()).openConnection();
        // Enabling output makes the connection send a POST carrying the body written below.
        connection.setDoOutput(true);

        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }

        ByteArrayOutputStream answer = new ByteArrayOutputStream();

        // The answer is always read as gzip, so an uncompressed body makes GZIPInputStream throw.
        try (InputStream in = new GZIPInputStream(connection.getInputStream())) {
            in.transferTo(answer);
        }

        // The bytes are decoded as UTF-8 so the pull parser reads characters.
        return xml(answer.toString("UTF-8"));
    }

    static XmlPullParser xml(String xml) throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(xml));
        return parser;
    }

    /**
     * Moves the parser to the start tag of the first element of that name.
     */
    static void moveTo(XmlPullParser parser, String tag) throws Exception {
        // The event is checked after advancing. A parser already on the wanted start tag therefore
        // moves past it to the next match.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
                return;
            }
        }

        // Reached only when the document ends without a match.
        throw new AssertionError("no <" + tag + "> in the answer");
    }
}
