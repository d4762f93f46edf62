/*
 * Turns one sensor status element into a SensorStatusItem using only the attributes of the current
 * start tag. No child elements are read, and the cursor is not moved here. Each attribute is
 * fetched through the inherited helpers with an explicit default argument.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.sensor.DeviceRoleEnum;
import com.lorvirio.alarmmobile.android.webservice.response.SensorStatusItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Provides a class for parsing a single XML item into a SensorStatusItem instance.
 */
public class SensorStatusItemParser extends BaseParser<SensorStatusItem>
{

	@Override
	protected SensorStatusItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		SensorStatusItem item = new SensorStatusItem();
		
		parseAttributes(item, parser);
		
		return item;
	}
	
	protected void parseAttributes(SensorStatusItem item, XmlPullParser parser) throws IOException, XmlPullParserException
	{
		// The customer id passes -1 as its default, unlike the 0 used for the other integer ids
		// below.
		item.setCustomerId(getInteger(parser, "cid", -1));
		item.setPartitionDeviceId(getInteger(parser, "pid", 0));
		item.setDeviceType(getInteger(parser, "dt", 0));
		item.setDeviceStatus(getInteger(parser, "ds", 0));
		item.setDeviceName(getString(parser, "dn", ""));
		item.setPrimaryDeviceStatusText(getString(parser, "dst", ""));
		item.setSecondaryDeviceStatusText(getString(parser, "sdsd", ""));
		item.setDeviceId(getInteger(parser, "did", 0));
		// All four flags from here on, and the two that follow, pass false as their default.
		item.setSupportsBypass(getBoolean(parser, "sb", false));
		item.setIsSensorBypassed(getBoolean(parser, "isbp", false));
		item.setIsOpenClosedAndSAMEnabledSensor(getBoolean(parser, "iosames", false));
		item.setSensorSupportsImmediateBypassing(getBoolean(parser, "ssib", false));
		item.setIsSecuritySensor(getBoolean(parser, "iss", false));
		item.setIsFlexSensor(getBoolean(parser, "ifs", false));
		// Roles arrive as one string attribute, and DeviceRoleEnum.parseDeviceRoles converts it
		// into the item's roles. An empty string is passed as the default input.
		String roles = getString(parser, "dr", "");
		item.setDeviceRoles(DeviceRoleEnum.parseDeviceRoles(roles));
		
	}

}
