/*
 * Builds one SavedClipsHistoryItem from the attributes of the current element; doParse reads no
 * child elements.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SavedClipsHistoryItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SavedClipsHistoryItemParser extends BaseParser<SavedClipsHistoryItem>
{

   @Override
   protected SavedClipsHistoryItem doParse(XmlPullParser parser)
         throws XmlPullParserException, IOException
   {
      SavedClipsHistoryItem sc = new SavedClipsHistoryItem();

      parseAttributes(sc, parser);

      return sc;
   }

   protected void parseAttributes(SavedClipsHistoryItem sc, XmlPullParser parser)
   {
      // The event id is read as a long, unlike the other numeric fields, and falls back to -1.
      sc.setEventId(getLong(parser, "eid", -1));
      sc.setClipDate(getString(parser, "cda", ""));
      sc.setCameraName(getString(parser, "cn", ""));
      sc.setClipDescription(getString(parser, "cd", ""));
      // File size and start offset fall back to 0 and flags to false. The clip date and URLs stay
      // as raw strings.
      sc.setFileSizeKb(getInteger(parser, "fs", 0));
      sc.setIsDeleted(getBoolean(parser, "id", false));
      sc.setIsProtected(getBoolean(parser, "ip", false));
      sc.setIsDonated(getBoolean(parser, "ido", false));
      sc.setThumbnailUrl(getString(parser, "tu", ""));
      sc.setClipUrl(getString(parser, "cu", ""));
      sc.setStartClipAtSeconds(getInteger(parser, "scs", 0));
   }

}
