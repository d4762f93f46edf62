/*
 * Parses a list of saved-clip history entries, treating each "schi" element as one entry and
 * building it with a fresh SavedClipsHistoryItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SavedClipsHistoryItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SavedClipsHistoryItemListParser extends ArrayListParser<SavedClipsHistoryItem>
{
   @Override
   protected SavedClipsHistoryItem doParseListElement(XmlPullParser parser)
         throws XmlPullParserException, IOException
   {
      return new SavedClipsHistoryItemParser().parse(parser);
   }

   @Override
   protected String getListElementName()
   {
      return "schi";
   }
}
