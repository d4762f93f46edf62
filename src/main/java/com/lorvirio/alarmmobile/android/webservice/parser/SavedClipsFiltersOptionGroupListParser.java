/*
 * Parses a list of saved-clip filter option groups whose entries are "scfog" elements. A group
 * parser is created for each entry and given that element name, so it can recognise the entry's
 * own start tag.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SavedClipFilterOptionGroup;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SavedClipsFiltersOptionGroupListParser
   extends ArrayListParser<SavedClipFilterOptionGroup>
{
   private String mListElementName;

   @Override protected String getListElementName()
   {
      return mListElementName;
   }

   public SavedClipsFiltersOptionGroupListParser()
   {
      mListElementName = "scfog";
   }

   @Override protected SavedClipFilterOptionGroup doParseListElement(XmlPullParser parser)
      throws XmlPullParserException, IOException
   {
      // Calls doParse directly rather than parse, so whatever the inherited parse wrapper adds is
      // not applied to each group.
      return new SavedClipsFiltersOptionGroupParser(mListElementName).doParse(parser);
   }
}
