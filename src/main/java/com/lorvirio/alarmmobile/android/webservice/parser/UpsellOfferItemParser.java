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
      UpsellOfferItem d = new UpsellOfferItem();
      parseAttributes(d, parser);
      return d;
   }

   /**
    * A missing "uoid" becomes -1 and missing texts become "". A present but non-numeric id makes
    * Integer.parseInt throw NumberFormatException.
    */
   protected void parseAttributes(UpsellOfferItem d, XmlPullParser parser) throws IOException, XmlPullParserException
   {
      d.setId(Integer.parseInt(getAttributeValue(parser, null, "uoid", -1)));
      d.setHeaderText(getAttributeValue(parser, null, "uoht", ""));
      d.setBodyText(getAttributeValue(parser, null, "uobt", ""));
   }
}
