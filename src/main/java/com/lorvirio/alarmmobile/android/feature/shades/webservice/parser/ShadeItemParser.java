/*
 * Turns one XML element into a ShadeItem from its attributes alone. Each attribute has a fallback:
 * a missing value gives -1 for id, customer id and level, 0 for state, an empty name, and false
 * for multilevel support.
 */
package com.lorvirio.alarmmobile.android.feature.shades.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ShadeItemParser extends BaseParser<ShadeItem>
{
	@Override
	protected ShadeItem doParse(XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		ShadeItem shadeItem = new ShadeItem();
		
		parseAttributes(shadeItem, xpp);
		
		return shadeItem;
	}

	protected void parseAttributes(ShadeItem shadeItem, XmlPullParser xpp) throws IOException, XmlPullParserException
	{
		shadeItem.setId(getInteger(xpp, "id", -1));		
		shadeItem.setCustomerId(getInteger(xpp, "cid", -1));
		// A missing level reads as -1 rather than 0, so it can be told apart from a reported level
		// of 0.
		shadeItem.setShadeLevel(getInteger(xpp, "sl", -1));
		shadeItem.setShadeState(getInteger(xpp, "ss", 0));
		shadeItem.setShadeName(getString(xpp, "name", ""));
		shadeItem.setSupportsMultilevel(getBoolean(xpp, "sm", false));
	}
}
