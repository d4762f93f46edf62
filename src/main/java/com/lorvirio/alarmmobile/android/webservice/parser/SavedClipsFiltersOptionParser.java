/*
 * Builds a SavedClipFilterOption from the attributes of the current element alone, without reading
 * children or moving the parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SavedClipFilterOption;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SavedClipsFiltersOptionParser
   extends BaseParser<SavedClipFilterOption>
{
   public SavedClipsFiltersOptionParser()
   {
   }

   @Override
   protected SavedClipFilterOption doParse(XmlPullParser parser)
      throws XmlPullParserException, IOException
   {
      SavedClipFilterOption savedClipsFilterOption = new SavedClipFilterOption();

      parseAttributes(savedClipsFilterOption, parser);

      return savedClipsFilterOption;
   }

   protected void parseAttributes(SavedClipFilterOption savedClipsFilterOption, XmlPullParser parser)
      throws IOException, XmlPullParserException
   {
      savedClipsFilterOption.setFilterOptionId(getInteger(parser, "foi", -1));
      savedClipsFilterOption.setFilterDescription(getString(parser, "fd", ""));
      // The fallback here is true, so an option without the "fid" attribute counts as a default
      // filter. For example, an element carrying only foi and fd yields isDefaultFilter true.
      savedClipsFilterOption.setIsDefaultFilter(getBoolean(parser, "fid", true));
   }
}
