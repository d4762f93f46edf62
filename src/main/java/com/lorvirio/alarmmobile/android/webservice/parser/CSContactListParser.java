/*
 * Parses a list of contacts, handing each "c" element to its own new CSContactParser;
 * ArrayListParser does the iteration over list elements.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.businessobject.CSContact;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CSContactListParser extends ArrayListParser<CSContact>
{

	@Override
	protected String getListElementName()
	{
		return "c";
	}

	@Override
	protected CSContact doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		return new CSContactParser().parse(parser);
	}

}
