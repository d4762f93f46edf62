/*
 * Parses a list of SVR entries, treating each "sli" element as one entry. A new SVRListItemParser
 * is created for every element, so no parser state carries over between entries.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SVRListItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SVRListItemListParser extends ArrayListParser<SVRListItem>
{

   @Override
   protected SVRListItem doParseListElement(XmlPullParser parser) throws XmlPullParserException,
         IOException
   {
      return new SVRListItemParser().parse(parser);
   }

   @Override
   protected String getListElementName()
   {
      return "sli";
   }

}
