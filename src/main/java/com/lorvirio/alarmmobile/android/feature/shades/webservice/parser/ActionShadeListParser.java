/*
 * Collects ActionShade entries for ArrayListParser. The list elements are named "ashdi" unless the
 * constructor gives another name, and each element is parsed by a fresh ActionShadeItemParser.
 */
package com.lorvirio.alarmmobile.android.feature.shades.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ActionShade;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionShadeListParser extends ArrayListParser<ActionShade>
{
	private String mListElementName = "ashdi";

	public ActionShadeListParser()
	{
	}
	
	/**
	 * Lets callers reuse this parser for lists whose elements carry a different name.
	 */
	public ActionShadeListParser(String listElementName)
	{
		mListElementName = listElementName;
	}
	
	@Override
	protected String getListElementName()
	{
		return mListElementName;
	}

	@Override
	protected ActionShade doParseListElement(XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		final ActionShadeItemParser parser = new ActionShadeItemParser();
        
		// Calls doParse directly rather than parse, which works because both classes share a
		// package; ShadesListParser calls parse instead.
		return parser.doParse(xpp);
	}
}
