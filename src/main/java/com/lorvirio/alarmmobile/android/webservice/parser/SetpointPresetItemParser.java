/*
 * Fills a SetpointPresetItem from the "s" and "st" attributes of the current start tag and reads
 * no child elements.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.SetpointPresetItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Provides a class for parsing a single XML item into a Setpoint Preset instance.
 */
public class SetpointPresetItemParser extends BaseParser<SetpointPresetItem>
{
	
	@Override
	protected SetpointPresetItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		SetpointPresetItem setpointPresetItem = new SetpointPresetItem();
	
		parseAttributes(setpointPresetItem, parser);
		
		return setpointPresetItem;
	}
	
	protected void parseAttributes(SetpointPresetItem item, XmlPullParser parser)
	{
		// The helper returns the attribute as text, with -1 passed as the default.
		// Double.parseDouble converts it, so "72.5" becomes 72.5, and non-numeric text throws
		// NumberFormatException.
		item.setSetpoint(Double.parseDouble(getAttributeValue(parser, null, "s", -1)));
		// The type goes through Integer.parseInt, so a decimal value such as "1.0" throws
		// NumberFormatException here.
		item.setSetpointType(Integer.parseInt(getAttributeValue(parser, null, "st", -1)));
	}
}
