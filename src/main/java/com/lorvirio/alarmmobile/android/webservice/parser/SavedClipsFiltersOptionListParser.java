/*
 * Parses a list of saved-clip filter options whose entries are "fo" elements. Each entry becomes a
 * SavedClipFilterOption built by a new SavedClipsFiltersOptionParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SavedClipFilterOption;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SavedClipsFiltersOptionListParser
   extends ArrayListParser<SavedClipFilterOption>
{
   private String mListElementName;

   public SavedClipsFiltersOptionListParser()
   {
      mListElementName = "fo";
   }

   @Override protected String getListElementName()
   {
      return mListElementName;
   }

   @Override protected SavedClipFilterOption doParseListElement(XmlPullParser parser)
      throws XmlPullParserException, IOException
   {
      // As in the group list, doParse is called directly, and here it only reads the entry's
      // attributes.
      return new SavedClipsFiltersOptionParser().doParse(parser);
   }
}
