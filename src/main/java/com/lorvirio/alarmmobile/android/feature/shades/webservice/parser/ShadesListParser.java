/*
 * Collects ShadeItem entries for ArrayListParser. Each list element is named "si" unless the
 * constructor supplies another name, and every element goes to a new ShadeItemParser.
 */
package com.lorvirio.alarmmobile.android.feature.shades.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ShadesListParser extends ArrayListParser<ShadeItem>
{
	private String mListElementName = "si";

	public ShadesListParser()
	{
	}
	
	public ShadesListParser(String listElementName)
	{
		mListElementName = listElementName;
	}
	
	@Override
	protected String getListElementName()
	{
		return mListElementName;
	}

	@Override
	protected ShadeItem doParseListElement(XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		final ShadeItemParser parser = new ShadeItemParser();
        
		// The public parse entry point is used and its result cast to ShadeItem. A new parser per
		// element carries no state from one item to the next.
		return (ShadeItem) parser.parse(xpp);
	}
}
