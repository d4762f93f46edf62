/*
 * Builds one SVRListItem from an "sli" element and everything nested in it. doParse notes the
 * starting depth and steps through tags with nextTag until it meets an end tag at that depth. The
 * root's own start tag fills the scalar fields through parseAttributes. Each known child element
 * is handed to its own list parser: presets, preset items, associated cameras, playback URL format
 * mappings, playback speeds and the proxy token.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SVRListItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SVRListItemParser extends BaseParser<SVRListItem>
{

   @Override
   protected SVRListItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
   {
      SVRListItem sli = new SVRListItem();

      // Recorded before the loop so that only this element's closing tag ends the walk, not the
      // closing tag of a nested child.
      int depth = parser.getDepth();

      while (true)
      {
         int eventType = parser.getEventType();

         if (eventType == XmlPullParser.START_TAG)
         {
            String name = parser.getName();

            // The switch has no default, so child tags it doesn't name are skipped and the loop
            // moves on.
            switch (name)
            {
               case "sli":
                  parseAttributes(sli, parser);
                  break;
               case "ptp":
                  sli.setPanTiltPresets(new PanTiltPresetsListParser().parse(parser));
                  break;
               case "ptpi":
                  sli.setPanTiltPresetItems(new PanTiltPresetListParser().parse(parser));
                  break;
               case "ac":
                  sli.setAssociatedCameras(new AssociatedCameraListItemListParser().parse(parser));
                  break;
               case "puem":
                  sli.setDynamicPlaybackUrlEnumToFormatStringMapping(new
                     DynamicPlaybackUrlFormatStringMapListParser().parse(parser));
                  break;
               case "sps":
                  sli.setSupportedPlaybackSpeeds(new SupportedPlaybackSpeedListParser().parse
                     (parser));
                  break;
               case "pt":
                  sli.setProxyToken(new ProxyTokenListParser().parse(parser));
                  break;
            }
         }
         else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)
         {
            break;
         }

         // The parser advances only after the current tag is handled, so the first pass processes
         // the element the parser was already on.
         parser.nextTag();
      }

      return sli;
   }

   /**
    * Strings fall back to empty, flags to false, the device id to -1 and the processing time to 0.
    * The VPN forced delay is the one numeric field with a larger fallback, 3000.
    */
   protected void parseAttributes(SVRListItem sli, XmlPullParser parser)
   {
      sli.setMacAddress(getString(parser, "ma", ""));
      sli.setCameraDescription(getString(parser, "cd", ""));
      sli.setSupportsPanTilt(getBoolean(parser, "spt", false));
      sli.setLocalEndpoint(getString(parser, "le", ""));
      sli.setPublicEndpoint(getString(parser,"pe", ""));
      sli.setVpnEndpoint(getString(parser,"ve",""));
      sli.setLogin(getString(parser,"l", ""));
      sli.setPassword(getString(parser,"p", ""));
      sli.setLocalConnectionMayWork(getBoolean(parser,"lcmw", false));
      sli.setSupportsRecordNow(getBoolean(parser,"srn", false));
      sli.setSupportsCenterCamera(getBoolean(parser,"scc",false));
      sli.setSvrId(getString(parser,"sid",""));
      sli.setCameraSessionToken(getString(parser,"sid",""));
      sli.setInstallDate(getString(parser,"ind",""));
      sli.setRtspEndpoint(getString(parser, "re", ""));
      sli.setResponding(getBoolean(parser, "ir", false));
      sli.setDeviceId(getInteger(parser, "did", -1));
      // Expiration times are kept as raw strings; no date parsing happens here.
      sli.setCameraSessionTokenExpirationTimeUtc(getString(parser, "cstet", ""));
      sli.setPlaybackUrlDateTimeFormat(getString(parser, "pudtf", ""));
      sli.setPlaybackUrlTimeZoneInfo(getString(parser, "putz", ""));
      sli.setDirectConnectionMayWork(getBoolean(parser, "dcmw", false));
      sli.setRtspDirectEndpoint(getString(parser,"dre",""));
      sli.setVpnRtspEndpoint(getString(parser, "re", ""));
      sli.setVpnForcedDelayMs(getInteger(parser, "vfdm", 3000));
      sli.setTruncateTimeline(getBoolean(parser, "tt", false));
      sli.setProcessingTimeSeconds(getInteger(parser, "pts", 0));
      sli.setSupportsOespSvrStreaming(getBoolean(parser, "soss", false));
      sli.setProxyTokenExpirationTimeUtc(getString(parser, "ptetu", ""));
   }

}
