/*
 * Feeds the response stream to a pull parser from one shared factory and passes it to the
 * subclass's doParseXml. In debug builds with debugLog left true, the whole body is first read
 * into memory, logged, and parsed from that string instead of the stream.
 */
package com.lorvirio.alarmmobile.core.webservice.request;

import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BuildConfigHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.Charset;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Base class for requests whose responses are parsed as XML.
 */
public abstract class BaseXmlRequest<T> extends BaseActionRequest<T> {

	@Override
	protected T doExtractResponse(InputStream inputStream) throws XmlPullParserException, IOException {
		return doParseXml(createXmlPullParser(inputStream, getBuildConfigHelper(), debugLog()));
	}


    protected boolean debugLog() {
        return true;
    }

	protected abstract T doParseXml(final XmlPullParser pullParser) throws XmlPullParserException, IOException;

	private static XmlPullParserFactory sParserFactory;

	static {
		try {
			sParserFactory = XmlPullParserFactory.newInstance();
		} catch (XmlPullParserException e) {
			// A failure here fails class initialization, so no subclass can load.
			throw new IllegalStateException("Could not create a factory");
		}
	}


	protected static XmlPullParser createXmlPullParser(final InputStream inputStream, final BuildConfigHelper buildConfigHelper, boolean debugLog) {
		try {
			final XmlPullParser xpp = sParserFactory.newPullParser();

			if (buildConfigHelper.isDebug() && debugLog) {

				Reader inputStreamReader = new InputStreamReader(inputStream,
						Charset.forName("UTF-8"));

				final BufferedReader r = new BufferedReader(inputStreamReader);
				final StringBuilder total = new StringBuilder();

				int c;
				while ((c = r.read()) >= 0) {
					// Reading every character consumes the stream, so the parser must read the
					// buffered copy instead.
					total.append((char) c);
				}

				inputStream.close();
				inputStreamReader.close();
				r.close();
				BaseLogger.i(total.toString());
				xpp.setInput(new StringReader(total.toString()));
			} else {
				xpp.setInput(inputStream, "UTF-8");
			}

			return xpp;
		} catch (XmlPullParserException e) {
			// IO and parser setup errors are rethrown as IllegalArgumentException with no message
			// or cause.
			throw new IllegalArgumentException();
		} catch (IOException e) {
			throw new IllegalArgumentException();
		}
	}
}
