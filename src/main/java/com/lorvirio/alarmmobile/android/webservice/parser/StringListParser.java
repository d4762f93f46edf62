/*
 * Reads a list of plain strings, one per child element whose name the caller supplies, taking each
 * element's text content as the value.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StringListParser extends ArrayListParser<String>
{
	private String mListElementName;
	
	public StringListParser(String elementName)
	{
		mListElementName = elementName;
	}
	
	@Override
	protected String doParseListElement(XmlPullParser parser) throws XmlPullParserException,
			IOException
	{
		// On a start tag, nextText returns the element's text and leaves the cursor on its end
		// tag. An empty element gives "", and an element holding child tags throws
		// XmlPullParserException.
		return parser.nextText();
	}

	@Override
	protected String getListElementName()
	{
		return mListElementName;
	}
}
