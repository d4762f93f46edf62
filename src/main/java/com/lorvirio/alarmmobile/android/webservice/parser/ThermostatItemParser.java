/*
 * Builds one ThermostatItem from a thermostat element and everything nested in it. doParse walks
 * tag by tag from the current start tag to its matching end tag. A tag with the item name given to
 * the constructor supplies the flat attributes through parseAttributes. The "sfml", "hmpl",
 * "cmpl", "hrtspl", "crtspl" and "etl" children go to list parsers for fan modes, heat and cool
 * setpoint presets, heat and cool sensor presets, and event transparency entries.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.parser.ThermostatEventTransparencyItemListParser;
import com.lorvirio.alarmmobile.android.webservice.response.RtsPresetItemListParser;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThermostatItemParser extends BaseParser<ThermostatItem>
{
	
	/**
	 * This is the tag name that marks the thermostat element itself. It must equal the item name
	 * the enclosing list parser matched, or the attributes are never read.
	 */
	private String mListItemName;
	
	public ThermostatItemParser(String listElementName)
	{
		this.mListItemName = listElementName;
	}
	
	@Override
	protected ThermostatItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		ThermostatItem thermostatItem = new ThermostatItem();
        
		// This is the depth of the thermostat element. An end tag reporting the same depth is its
		// own close, so nested end tags do not end the loop.
		int startDepth = parser.getDepth();
        
        while (true)
        {
        	// The current event is checked before nextTag, so the thermostat start tag under the
        	// cursor gets its attributes parsed on the first pass.
        	int eventType = parser.getEventType();
            
            if (eventType == XmlPullParser.START_TAG) 
            {
            	String parserName = parser.getName();
            	
            	if (parserName.equals(mListItemName))
            	{
                    parseAttributes(thermostatItem, parser);
                }
            	else if (parserName.equals("sfml"))
                {
                    FanModeItemListParser fanModeItemListParser = new FanModeItemListParser();
                    thermostatItem.setSupportedFanModeAndDurationList(fanModeItemListParser.parse(parser));
                }
            	else if (parserName.equals("hmpl"))
                {
            		// Heat and cool presets use the same "spi" list parser. Only the enclosing
            		// "hmpl" or "cmpl" tag decides which setter receives the result.
            		SetpointPresetItemListParser setpointPresetItemParser = new SetpointPresetItemListParser();
                    thermostatItem.setHeatPresetSetpointMap(setpointPresetItemParser.parse(parser));
                }
            	else if (parserName.equals("cmpl"))
                {
            		SetpointPresetItemListParser setpointPresetItemParser = new SetpointPresetItemListParser();
            		thermostatItem.setCoolPresetSetpointMap(setpointPresetItemParser.parse(parser));
                }
            	else if (parserName.equals("hrtspl"))
                {
            		// Sensor presets follow the same pattern: "hrtspl" feeds the heat map and
            		// "crtspl" feeds the cool map.
            		RtsPresetItemListParser rtsPresetListParser = new RtsPresetItemListParser();
            		thermostatItem.setHeatPresetRtsMap(rtsPresetListParser.parse(parser));
                }
            	else if (parserName.equals("crtspl"))
                {
            		RtsPresetItemListParser rtsPresetListParser = new RtsPresetItemListParser();
            		thermostatItem.setCoolPresetRtsMap(rtsPresetListParser.parse(parser));
                }
            	else if (parserName.equals("etl"))
                {
                    ThermostatEventTransparencyItemListParser thermostatEventTransparencyItemListParser =
                        new ThermostatEventTransparencyItemListParser();
                    thermostatItem.setEventTransparencyList(thermostatEventTransparencyItemListParser.parse(parser));
                }
            }
            else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == startDepth)
            {
                return thermostatItem;
            }
            
            // After a nested list parser returns, stepping resumes from wherever it left the
            // cursor. Tags with unlisted names are walked into, so their children are still
            // examined.
            parser.nextTag();
        }
	}
	
	/**
	 * Attributes read through parser.getAttributeValue have no default, and an absent one comes
	 * back as null. Integer.parseInt and Double.parseDouble throw on null, so "did", "cid", "asb",
	 * "hsb", "ct", "tu", "tm", "pm", "minvct", "maxvct", "minvht", "maxvht", "cfm" and "fat" must
	 * be present. Boolean.parseBoolean returns true only for "true" in any letter case, so an
	 * absent flag reads as false.
	 */
	protected void parseAttributes(ThermostatItem thermostatItem, XmlPullParser parser)
    {
		thermostatItem.setId(Integer.parseInt(parser.getAttributeValue(null, "did")));
		thermostatItem.setCustomerId(Integer.parseInt(parser.getAttributeValue(null, "cid")));
		thermostatItem.setThermostatName(parser.getAttributeValue(null, "tn"));
		thermostatItem.setAcSetBack(Double.parseDouble(parser.getAttributeValue(null, "asb")));
		thermostatItem.setHeaterSetBack(Double.parseDouble(parser.getAttributeValue(null, "hsb")));
		thermostatItem.setCurrentTemperature(Double.parseDouble(parser.getAttributeValue(null, "ct")));
		thermostatItem.setTempUnits(Integer.parseInt(parser.getAttributeValue(null, "tu")));
		// The temperature date is kept as the raw attribute text and is not parsed here.
		thermostatItem.setCurrentTemperatureDate(parser.getAttributeValue(null, "ctd"));
		thermostatItem.setTemperatureMode(Integer.parseInt(parser.getAttributeValue(null, "tm")));
		thermostatItem.setProgrammingMode(Integer.parseInt(parser.getAttributeValue(null, "pm")));
		thermostatItem.setUpdateCommandWasSent(Boolean.parseBoolean(parser.getAttributeValue(null, "ucws")));
		thermostatItem.setHasPendingChange(Boolean.parseBoolean(parser.getAttributeValue(null, "hpc")));
		thermostatItem.setSupportsAutoMode(Boolean.parseBoolean(parser.getAttributeValue(null, "sam")));
		thermostatItem.setSupportsCoolMode(Boolean.parseBoolean(parser.getAttributeValue(null, "scm")));
		thermostatItem.setSupportsHeatMode(Boolean.parseBoolean(parser.getAttributeValue(null, "shm")));
		thermostatItem.setMinValidCoolTemp(Integer.parseInt(parser.getAttributeValue(null, "minvct")));
		thermostatItem.setMaxValidCoolTemp(Integer.parseInt(parser.getAttributeValue(null, "maxvct")));
		thermostatItem.setMinValidHeatTemp(Integer.parseInt(parser.getAttributeValue(null, "minvht")));
		thermostatItem.setMaxValidHeatTemp(Integer.parseInt(parser.getAttributeValue(null, "maxvht")));
		thermostatItem.setSupportsFanMode(Boolean.parseBoolean(parser.getAttributeValue(null, "sfm")));
		// The fan modes, the fan durations and the two sensor id attributes are stored as raw
		// strings and are not split here. They are null when absent.
		thermostatItem.setSupportedFanModes(parser.getAttributeValue(null, "sfmi"));
		thermostatItem.setCurrentFanMode(Integer.parseInt(parser.getAttributeValue(null, "cfm")));
		thermostatItem.setSupportedFanDurations(parser.getAttributeValue(null, "sfdi"));
		thermostatItem.setSelectedRemoteTemperatureSensorIds(parser.getAttributeValue(null, "rtsid"));
		thermostatItem.setEligibleRemoteTemperatureSensorIds(parser.getAttributeValue(null, "esid"));
		thermostatItem.setSupportsSchedules(Boolean.parseBoolean(parser.getAttributeValue(null, "ss")));
		thermostatItem.setIsInMalfunction(Boolean.parseBoolean(parser.getAttributeValue(null, "mal")));
		thermostatItem.setNeedsSetup(Boolean.parseBoolean(parser.getAttributeValue(null, "ns")));
		thermostatItem.setSupportsAdvancedConfiguration(Boolean.parseBoolean(parser.getAttributeValue(null, "sac")));
		thermostatItem.setSupportsRemoteTempSensorPairing(Boolean.parseBoolean(parser.getAttributeValue(null, "srts")));
		thermostatItem.setForwardingAmbientTemperature(Double.parseDouble(parser.getAttributeValue(null, "fat")));
		// From here on, the helper overload with a default is used, so these attributes may be
		// missing. The defaults are 0 for "rtes", false for "scsis", "0" for "sm" and 1 for both
		// step values, and the returned text still goes through the parse calls.
		thermostatItem.setRemoteTemperatureEnableStatus(Integer.parseInt(getAttributeValue(parser, null, "rtes", 0)));
		thermostatItem.setSupportsCustomSetpointInSchedules(Boolean.parseBoolean(getAttributeValue(parser, null, "scsis", false)));
		thermostatItem.setSupportedModes(getAttributeValue(parser, null, "sm", "0"));
		thermostatItem.setSetpointStepValue(Double.parseDouble(getAttributeValue(parser, null, "sstep", 1)));
		thermostatItem.setTemperatureStepValue(Double.parseDouble(getAttributeValue(parser, null, "tstep", 1)));
		// The humidity reading passes -1 as its default, separately from the flag that says
		// whether a display value is supported.
		thermostatItem.setHumidityDisplayValueSupported(getBoolean(parser, "hdvs", false));
		thermostatItem.setHumidityDisplayValue(getInteger(parser, "hdv", -1));

        thermostatItem.setSupportsHvacAnalytics(getBoolean(parser, "sha", false));

		// The third-party settings flag, description and url default to false and to empty
		// strings.
		thermostatItem.setSupportsThirdPartySettings(getBoolean(parser, "stps", false));
		thermostatItem.setThirdPartySettingsUrlDesc(getString(parser, "tpsud", ""));
		thermostatItem.setThirdPartySettingsUrl(getString(parser, "tpsu", ""));
    }
}
