/*
 * Builds one UpsellOfferItem from the attributes of the current element, reading an id and two
 * texts, and handles no child elements.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.UpsellOfferItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses an upsell offer item
 */
public class UpsellOfferItemParser extends BaseParser<UpsellOfferItem>
{

   @Override
   protected UpsellOfferItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
   {
      UpsellOfferItem item = new UpsellOfferItem();
      // Only attributes are read, and doParse does not move the parser itself.
      parseAttributes(item, parser);
      return item;
   }

   protected void parseAttributes(UpsellOfferItem item, XmlPullParser parser) throws IOException, XmlPullParserException
   {
      // The "uoid" text goes through Integer.parseInt, which throws NumberFormatException for text
      // that is not a decimal integer.
      item.setId(Integer.parseInt(getAttributeValue(parser, null, "uoid", -1)));
      item.setHeaderText(getAttributeValue(parser, null, "uoht", ""));
      item.setBodyText(getAttributeValue(parser, null, "uobt", ""));
   }
}
