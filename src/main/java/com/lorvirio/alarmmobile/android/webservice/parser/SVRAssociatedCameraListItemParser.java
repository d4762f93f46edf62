/*
 * Builds one SVRAssociatedCameraListItem from an associated-camera element and its nested preset
 * lists. doParse records the depth of the element it starts on and steps with nextTag until it
 * reaches an end tag at that same depth, so it consumes only the subtree it was given. An "aci"
 * start tag supplies scalar attributes through parseAttributes. The "ptp" and "ptpi" children are
 * each handed to their own list parser, and any other tag is passed over.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SVRAssociatedCameraListItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SVRAssociatedCameraListItemParser extends BaseParser<SVRAssociatedCameraListItem>
{

   @Override
   protected SVRAssociatedCameraListItem doParse(XmlPullParser parser)
         throws XmlPullParserException, IOException
   {
      SVRAssociatedCameraListItem svraci = new SVRAssociatedCameraListItem();

      // This is the depth of the starting element. An end tag at this depth is the item's own
      // closing tag, so end tags of deeper children don't stop the loop.
      int depth = parser.getDepth();

      // The first pass sees the element the parser already stands on, because the check runs
      // before nextTag advances.
      while (true)
      {
         int eventType = parser.getEventType();

         if (eventType == XmlPullParser.START_TAG)
         {
            String name = parser.getName();

            if (name.equals("aci"))
            {
               parseAttributes(svraci, parser);
            }
            else if (name.equals("ptp"))
            {
               svraci.setPanTiltPresets(new PanTiltPresetsListParser().parse(parser));
            }
            else if (name.equals("ptpi"))
            {
               svraci.setPanTiltPresetItems(new PanTiltPresetListParser().parse(parser));
            }
         }
         else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)
         {
            break;
         }

         parser.nextTag();
      }

      return svraci;
   }

   /**
    * Endpoint, login and channel strings fall back to empty strings, flags to false and the device
    * id to -1.
    */
   protected void parseAttributes(SVRAssociatedCameraListItem svraci, XmlPullParser parser)
   {
      svraci.setMacAddress(getString(parser, "ma", ""));
      svraci.setCameraDescription(getString(parser, "cd", ""));
      svraci.setSupportsPanTilt(getBoolean(parser, "spt", false));
      svraci.setLocalEndpoint(getString(parser, "le", ""));
      svraci.setPublicEndpoint(getString(parser, "pe", ""));
      svraci.setVpnEndpoint(getString(parser, "ve", ""));
      svraci.setRtspDirectEndpoint(getString(parser, "dre", ""));
      svraci.setDirectConnectionMayWork(getBoolean(parser, "dcmw", false));
      svraci.setVpnRtspEndpoint(getString(parser, "re", ""));
      svraci.setLogin(getString(parser, "l", ""));
      svraci.setPassword(getString(parser, "p", ""));
      svraci.setLocalConnectionMayWork(getBoolean(parser, "lcmw", false));
      svraci.setSupportsRecordNow(getBoolean(parser, "srn", false));
      svraci.setSupportsCenterCamera(getBoolean(parser, "scc", false));
      svraci.setChannel(getString(parser, "ch", ""));
      svraci.setDeviceId(getInteger(parser, "did", -1));
   }

}
