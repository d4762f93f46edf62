package com.lorvirio.alarmmobile.core.webservice.parser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base class for parsing objects from XmlPullParser.
 */
public abstract class BaseParser<T> {


	/**
	 * Parses the whole object, until the END_TAG is reached.
	 */
	public final T parse(final XmlPullParser parser) throws XmlPullParserException, IOException {

		// A fresh parser is still before the root element; advancing once puts it on the root's
		// start tag so doParse always begins on an element.
		if (parser.getEventType() == XmlPullParser.START_DOCUMENT) {
			parser.nextTag();
		}

		return doParse(parser);
	}

	/**
	 * Parses the whole object, until the END_TAG is reached.
	 */
	protected abstract T doParse(final XmlPullParser parser) throws XmlPullParserException, IOException;

	/////////////////////////////////////////////////////////////////////////
	// HELPER METHODS
	/////////////////////////////////////////////////////////////////////////

	/**
	 * Extract a string value from an attribute.
	 */
	public String getAttributeValue(XmlPullParser parser, String namespace, String name, String defaultValue) {
		String value = parser.getAttributeValue(namespace, name);
		if (value == null) {
			return defaultValue;
		}
		return value;
	}

	/**
	 * Extract a string value from an attribute.
	 */
	public String getString(XmlPullParser parser, String name, String defaultValue) {
		return getAttributeValue(parser, null, name, defaultValue);
	}

	/**
	 * Extract a integer value from an attribute.
	 */
	public String getAttributeValue(XmlPullParser parser, String namespace, String name, int defaultValue) {
		String value = parser.getAttributeValue(namespace, name);
		if (value == null) {
			return String.valueOf(defaultValue);
		}
		return value;
	}

	/**
	 * Extract a integer value from an attribute.
	 */
	public Integer getInteger(XmlPullParser parser, String name, int defaultValue) {
		// Only a missing attribute falls back to the default; a present but non-numeric value
		// makes parseInt throw NumberFormatException.
		return Integer.parseInt(getAttributeValue(parser, null, name, defaultValue));
	}

	/**
	 * Resolves to the long overload, so a missing attribute yields the default's digits; a
	 * malformed value throws NumberFormatException.
	 */
	public Long getLong(XmlPullParser parser, String name, long defaultValue) {
		return Long.parseLong(getAttributeValue(parser, null, name, defaultValue));
	}

	/**
	 * The short default widens to the int overload; a value outside the short range such as
	 * "40000" throws NumberFormatException.
	 */
	public short getShort(XmlPullParser parser, String name, short defaultValue) {
		return Short.parseShort(getAttributeValue(parser, null, name, defaultValue));
	}

	/**
	 * Extract a boolean value from an attribute.
	 */
	public String getAttributeValue(XmlPullParser parser, String namespace, String name, boolean defaultValue) {
		String value = parser.getAttributeValue(namespace, name);
		if (value == null) {
			return String.valueOf(defaultValue);
		}
		return value;
	}

	/**
	 * Extract a boolean value from an attribute.
	 */
	public Boolean getBoolean(XmlPullParser parser, String name, boolean defaultValue) {
		// parseBoolean never throws: any value other than "true", ignoring case, gives false, for
		// example "1" or "yes".
		return Boolean.parseBoolean(getAttributeValue(parser, null, name, defaultValue));
	}

	/**
	 * Extract a double value from an attribute.
	 */
	public String getAttributeValue(XmlPullParser parser, String namespace, String name, double defaultValue) {
		String value = parser.getAttributeValue(namespace, name);
		if (value == null) {
			return String.valueOf(defaultValue);
		}
		return value;
	}

	/**
	 * Extract a long value from an attribute.
	 */
	public String getAttributeValue(XmlPullParser parser, String namespace, String name, long defaultValue) {
		String value = parser.getAttributeValue(namespace, name);
		if (value == null) {
			return String.valueOf(defaultValue);
		}
		return value;
	}

	/**
	 * Extract a double value from an attribute.
	 */
	public Double getDouble(XmlPullParser parser, String name, double defaultValue) {
		return Double.parseDouble(getAttributeValue(parser, null, name, defaultValue));
	}

	/**
	 * Extract a float value from an attribute.
	 */
	public float getFloat(XmlPullParser parser, String name, float defaultValue) {
		// The float default widens to the double overload, so String.valueOf prints it as a double
		// before parseFloat reads it back.
		return Float.parseFloat(getAttributeValue(parser, null, name, defaultValue));
	}
}
