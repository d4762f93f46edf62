/*
 * Turns one garage door XML element into a GarageDoorItem by reading only its attributes.
 */
package com.lorvirio.alarmmobile.android.feature.garage.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GarageDoorItemParser extends BaseParser<GarageDoorItem> {

	@Override
	protected GarageDoorItem doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {

		GarageDoorItem item = new GarageDoorItem();
		parseAttributes(item,xmlPullParser);
		return item;
	}
	
	protected void parseAttributes(GarageDoorItem item, XmlPullParser parser){
		// Integer.parseInt throws NumberFormatException if did, cid or gds is missing (null) or
		// not a decimal integer, so one bad attribute fails the whole item.
		item.setId(Integer.parseInt(parser.getAttributeValue(null, "did")));
		item.setCustomerId(Integer.parseInt(parser.getAttributeValue(null, "cid")));
		item.setGarageDoorName(parser.getAttributeValue(null, "dn"));
		item.setGarageDoorStatus(Integer.parseInt(parser.getAttributeValue(null, "gds")));
		// Boolean.parseBoolean never throws: anything but a case-insensitive "true", including a
		// missing src, gives false.
		item.setSupportsRemoteControl(Boolean.parseBoolean(parser.getAttributeValue(null, "src")));
	}
}
