/*
 * Builds a SimpleAction from the attributes of one action element. The inherited BaseActionParser
 * attributes are read first, then the desired open/close status.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SimpleAction;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Provides a class for parsing a single XML item into a SimpleAction instance.
 */
public class SimpleActionParser extends BaseActionParser<SimpleAction>
{

	@Override
	protected SimpleAction doParse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		SimpleAction simpleAction = new SimpleAction();  
		
		parseAttributes(simpleAction, parser);
        
		return simpleAction;
	}
	
	@Override
	protected void parseAttributes(SimpleAction action, XmlPullParser parser) throws IOException, XmlPullParserException
	{
		// The base attributes are set first, so this override only adds the field specific to
		// SimpleAction.
		super.parseAttributes(action, parser);
		
		// This is read through the raw pull parser with no default. An absent "docs" makes
		// getAttributeValue return null, and Integer.parseInt then throws NumberFormatException,
		// so the attribute is required.
		action.setDesiredOpenCloseStatus(Integer.parseInt(parser.getAttributeValue(null, "docs")));
	}
}
