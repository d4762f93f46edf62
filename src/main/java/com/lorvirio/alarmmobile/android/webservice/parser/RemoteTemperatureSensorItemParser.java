/*
 * Builds one RemoteTemperatureSensorItem from the attributes of the current element only; doParse
 * neither reads child elements nor moves the parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RemoteTemperatureSensorItemParser
   extends BaseParser<RemoteTemperatureSensorItem>
{
   public RemoteTemperatureSensorItemParser()
   {
   }

   @Override
   protected RemoteTemperatureSensorItem doParse(XmlPullParser parser)
      throws XmlPullParserException, IOException
   {
      RemoteTemperatureSensorItem rtsi = new RemoteTemperatureSensorItem();

      parseAttributes(rtsi, parser);

      return rtsi;
   }

   /**
    * Each getter names an attribute and its fallback value. The device, paired-device and customer
    * ids fall back to -1, every flag to false, the temperature to 0 and the step to 1.
    */
   protected void parseAttributes(RemoteTemperatureSensorItem rtsi, XmlPullParser parser)
   {
      rtsi.setDeviceId(getInteger(parser, "did", -1));
      rtsi.setDescription(getString(parser, "desc", ""));
      rtsi.setIsPaired(getBoolean(parser, "paired", false));
      rtsi.setPairedDeviceId(getInteger(parser,"pdid", -1));
      rtsi.setIsInMalfunction(getBoolean(parser,"mal", false));
      // The temperature is read as a double, so fractional readings are kept.
      rtsi.setCurrentTempConverted(getDouble(parser, "temp", 0));
      rtsi.setStepValue(getDouble(parser,"step", 1));
      rtsi.setTemperatureIsOutsideOfThreshold(getBoolean(parser, "iott", false));
      rtsi.setUpdateCommandWasSent(getBoolean(parser, "ucws", false));
      rtsi.setCustomerId(getInteger(parser, "cid", -1));
      rtsi.setHasRealValue(getBoolean(parser, "hrv", false));
   }
}
