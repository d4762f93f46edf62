/*
 * Builds one ActionShade from the current XML element. SimpleActionParser reads the shared action
 * attributes, then the "sl" attribute is stored as the shade level, with -1 used when it is
 * missing.
 */
package com.lorvirio.alarmmobile.android.feature.shades.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ActionShade;
import com.lorvirio.alarmmobile.android.webservice.parser.SimpleActionParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionShadeItemParser extends SimpleActionParser
{
	@Override
	protected ActionShade doParse(XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		ActionShade shade = new ActionShade();
		
		parseAttributes(shade, xpp);
		
		return shade;
	}
	
	protected void parseAttributes(ActionShade shade, XmlPullParser xpp) throws IOException, XmlPullParserException
	{
		// Base attributes are read first so the shade-specific field is added to the same object
		// after them.
		super.parseAttributes(shade, xpp);
		shade.setShadeLevel(getInteger(xpp, "sl", -1));
	}
}
