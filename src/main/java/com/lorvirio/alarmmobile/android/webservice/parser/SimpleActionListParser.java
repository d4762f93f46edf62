/*
 * Collects SimpleAction objects from a list whose item element name the caller supplies, and
 * parses each matched element with SimpleActionParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SimpleAction;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Provides a class for parsing XML data to a list of SimpleAction instances.
 */
public class SimpleActionListParser extends ArrayListParser<SimpleAction>
{
	private String mListElementName;
	
	/**
	 * There is no default name, so each caller must pass the item tag. It is stored as given and
	 * compared with each child start tag name.
	 */
	public SimpleActionListParser(String listElementName)
	{
		mListElementName = listElementName;
	}
	
	@Override
	protected SimpleAction doParseListElement(XmlPullParser parser) throws XmlPullParserException,
			IOException
	{
		SimpleActionParser simpleActionParser = new SimpleActionParser();
		return simpleActionParser.parse(parser);
	}

	@Override
	protected String getListElementName()
	{
		return mListElementName;
	}
}
