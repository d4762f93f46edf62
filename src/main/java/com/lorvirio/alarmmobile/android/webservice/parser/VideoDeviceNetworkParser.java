/*
 * Reads a video device's network settings (gateway, subnet mask, encryption type, two DNS servers)
 * from the element's own attributes and from any "snc" child. It also reads a list of subnet
 * addresses from an "ipa" child. doParse records the starting depth and walks tags until the
 * matching end tag.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.VideoDeviceNetwork;
import com.lorvirio.alarmmobile.android.webservice.response.WifiEncryptionTypeEnum;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoDeviceNetworkParser extends BaseParser<VideoDeviceNetwork>
{
   @Override
   protected VideoDeviceNetwork doParse(XmlPullParser parser) throws XmlPullParserException, IOException
   {
      VideoDeviceNetwork  videoDeviceNetwork = new VideoDeviceNetwork();
      parseAttributes(videoDeviceNetwork, parser);

      // XmlPullParser gives a start tag and its matching end tag the same depth, so this value
      // marks where the loop stops.
      final int depth = parser.getDepth();

      // Get first level inner elements (snc, ipa)
      while (true)
      {
         final int eventType = parser.getEventType();
         final String nodeName = parser.getName();
         if (eventType == XmlPullParser.START_TAG)
         {
            if (nodeName.equals("snc"))
            {
               // parseAttributes writes every field and substitutes "" or NONE for absent
               // attributes, so an "snc" child replaces all values read from the outer element.
               parseAttributes(videoDeviceNetwork, parser);
            }
            else if (nodeName.equals("ipa"))
            {
               videoDeviceNetwork.setAvailableIpsInTheSubnet(new StringListParser("ipai").parse(parser));
            }
         }
         else if (eventType == XmlPullParser.END_TAG)
         {
            if (parser.getDepth() == depth)
            {
               break;
            }
         }
         // nextTag skips whitespace but throws XmlPullParserException on other text, so the walk
         // expects element-only content.
         parser.nextTag();
      }

      return videoDeviceNetwork;
   }

   protected void parseAttributes(VideoDeviceNetwork videoDeviceNetwork, XmlPullParser parser) throws IOException, XmlPullParserException
   {
      videoDeviceNetwork.setGatewayAddress(getString(parser, "gwa", ""));
      videoDeviceNetwork.setSubnetMask(getString(parser, "sm", ""));
      videoDeviceNetwork.setWifiEncryptionTypeEnum(WifiEncryptionTypeEnum.fromInt(getInteger(parser, "et", WifiEncryptionTypeEnum.NONE.getValue())));
      videoDeviceNetwork.setDns1(getString(parser, "dns1", ""));
      videoDeviceNetwork.setDns2(getString(parser, "dns2", ""));

   }
}
