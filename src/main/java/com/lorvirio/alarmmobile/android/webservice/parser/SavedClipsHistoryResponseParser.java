/*
 * Turns a saved-clips-history XML reply into a GetSavedClipsHistoryResponse. doParse passes a new
 * response and the root name "schr" to the inherited parseResponse. The parseInnerNode override
 * maps the "sch" child to a list of history items and leaves every other child to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetSavedClipsHistoryResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SavedClipsHistoryResponseParser extends BaseResponseParser<GetSavedClipsHistoryResponse>
{

   @Override
   protected GetSavedClipsHistoryResponse doParse(XmlPullParser parser)
         throws XmlPullParserException, IOException
   {
      GetSavedClipsHistoryResponse parsedObject = new GetSavedClipsHistoryResponse();
      parseResponse("schr", parsedObject, parser);
      return parsedObject;
   }

   @Override
   protected void parseAttributes(GetSavedClipsHistoryResponse parsedObject, XmlPullParser parser)
   {
      // Adds no attributes of its own, so only the fields handled by the base class are read.
      super.parseAttributes(parsedObject, parser);
   }

   @Override
   protected void parseInnerNode(String localName, GetSavedClipsHistoryResponse parsedObject, XmlPullParser parser)
      throws IOException, XmlPullParserException
   {
      // The default branch must stay, so that children handled at the base level keep being
      // processed.
      switch (localName)
      {
         case "sch":
            parsedObject.setSavedClipsHistoryItems(new SavedClipsHistoryItemListParser()
               .parse(parser));
            break;
         default:
            super.parseInnerNode(localName, parsedObject, parser);
      }
   }
}
