/*
 * Parses a list of remote temperature sensor entries. Each list element goes to a new
 * RemoteTemperatureSensorItemParser, and the inherited ArrayListParser is told which element name
 * marks an entry.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RemoteTemperatureSensorItemListParser
   extends ArrayListParser<RemoteTemperatureSensorItem>
{
   /**
    * The element name returned by getListElementName; each constructor sets it once.
    */
   private String mListElementName;

   public RemoteTemperatureSensorItemListParser()
   {
      mListElementName = "rts";
   }


   /**
    * Lets callers reuse the parser for lists whose entries use a tag other than the default "rts".
    */
   public RemoteTemperatureSensorItemListParser(String listElementName)
   {
      mListElementName = listElementName;
   }

   @Override
   protected RemoteTemperatureSensorItem doParseListElement(XmlPullParser parser)
      throws XmlPullParserException, IOException
   {
      return new RemoteTemperatureSensorItemParser().parse(parser);
   }

   @Override
   protected String getListElementName()
   {
      return mListElementName;
   }
}
