/*
 * Builds one SavedClipFilterOptionGroup from a group element. The element name supplied by its
 * creator tells the group's own start tag apart from its children. doParse remembers the starting
 * depth and walks tags until an end tag at that depth. The matching start tag fills the group id,
 * description and checkbox flag, and a "fos" child supplies the option list through
 * SavedClipsFiltersOptionListParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SavedClipFilterOptionGroup;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SavedClipsFiltersOptionGroupParser
   extends BaseParser<SavedClipFilterOptionGroup>
{
   /**
    * Must match the group element's tag; otherwise parseAttributes never runs and the group keeps
    * its initial field values.
    */
   private String mListElementName;

   public SavedClipsFiltersOptionGroupParser(String listElementName)
   {
      mListElementName = listElementName;
   }

   @Override
   protected SavedClipFilterOptionGroup doParse(XmlPullParser parser)
      throws XmlPullParserException, IOException
   {
      SavedClipFilterOptionGroup group = new SavedClipFilterOptionGroup();

      int depth = parser.getDepth();

      while (true)
      {
         int eventType = parser.getEventType();

         if (eventType == XmlPullParser.START_TAG)
         {
            String name = parser.getName();

            if (name.equals(mListElementName))
            {
               parseAttributes(group, parser);
            }
            else
            {
               // Only "fos" is handled here; other child tags fall out of the switch and are
               // skipped.
               switch (name)
               {
                  case "fos":
                     group.setSavedClipFilterOptions(new SavedClipsFiltersOptionListParser().parse(parser));
                     break;
               }
            }

         }
         else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)
         {
            break;
         }

         parser.nextTag();
      }

      return group;
   }



   protected void parseAttributes(SavedClipFilterOptionGroup savedClipGroup, XmlPullParser parser)
      throws IOException, XmlPullParserException
   {
      // A missing group id falls back to -1, a missing description to an empty string and a
      // missing checkbox flag to false.
      savedClipGroup.setGroupId(getInteger(parser, "fgid", -1));
      savedClipGroup.setGroupDescription(getString(parser, "fgd", ""));
      savedClipGroup.setIsCheckbox(getBoolean(parser, "icb", false));
   }

}
