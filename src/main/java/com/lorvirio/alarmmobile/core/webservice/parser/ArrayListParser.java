package com.lorvirio.alarmmobile.core.webservice.parser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the matching child elements of the current element into a list,
 * stopping at the current element's end tag.
 */
public abstract class ArrayListParser<T> {

	public ArrayList<T> parse(final XmlPullParser parser) throws XmlPullParserException, IOException {
		int type;
		final ArrayList<T> list = new ArrayList<>();
		final int ourDepth = parser.getDepth();

		// The first two tests reduce to "not at our own end tag": the loop ends only when an
		// END_TAG is reached at the depth recorded on entry, so nested end tags are skipped.
		while ((type = parser.nextTag()) == XmlPullParser.START_TAG ||
				type != XmlPullParser.END_TAG || parser.getDepth() != ourDepth) {
			if (type != XmlPullParser.START_TAG) {
				continue;
			}
			// Children with other names are passed over but their contents are still walked, so a
			// matching element nested inside one is also collected.
			if (parser.getName().equals(getListElementName())) {
				list.add(doParseListElement(parser));
			}
		}

		return list;
	}


	/**
	 * Called with the parser on the element's start tag; the loop then continues from wherever
	 * this leaves the parser.
	 */
	protected abstract T doParseListElement(final XmlPullParser parser) throws XmlPullParserException, IOException;

	protected abstract String getListElementName();

	/**
	 * Extract a string value from an attribute.
	 */
	protected String getString(final XmlPullParser parser, final String name, final String defaultValue) {
		final String value = parser.getAttributeValue(null, name);
		return value == null ? defaultValue : value;
	}

	/**
	 * Extract a boolean value from an attribute.
	 */
	protected Boolean getBoolean(final XmlPullParser parser, final String name, final boolean defaultValue) {
		return Boolean.parseBoolean(getString(parser, name, String.valueOf(defaultValue)));
	}

}
