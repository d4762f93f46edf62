/*
 * Builds one billing transaction from a "ti" element, reading its attributes and, when it has one,
 * its "pm" payment-method child through PaymentMethodInfoParser. doParse steps through tags until
 * the end tag at its starting depth, the same walk ThermostatSettingsItemParser uses.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.TransactionItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TransactionItemParser extends BaseParser<TransactionItem>
{

  @Override
  protected TransactionItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
  {
    TransactionItem transactionItem = new TransactionItem();
    
    // Start and matching end tags share a depth, so this value makes the loop return at the end of
    // the starting element and not at the end of a nested "pm".
    int depth = parser.getDepth();
    while (true)
    {
      int eventType = parser.getEventType();

      String currentTag = parser.getName();
      if (eventType == XmlPullParser.START_TAG)
      {
        if (currentTag.equals("ti"))
        {
          parseAttributes(transactionItem, parser);
        }
        else if (currentTag.equals("pm"))
        {
          transactionItem.setPaymentMethod(new PaymentMethodInfoParser().parse(parser));
        }
      }
      else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)
      {
        return transactionItem;
      }
      
      // nextTag accepts only tags and surrounding whitespace, so any text content inside "ti"
      // throws XmlPullParserException.
      parser.nextTag();
    }
  }
  
  protected void parseAttributes(TransactionItem item, XmlPullParser parser) throws IOException, XmlPullParserException
  {
    item.setTransactionType(getInteger(parser, "tt", 4));
    item.setTransactionId(getAttributeValue(parser, null, "tid", ""));
    item.setTransactionDateUtc(getAttributeValue(parser, null, "td", ""));
    item.setTransactionDescription(getAttributeValue(parser, null, "tdn", ""));
    item.setCurrencyCode(getAttributeValue(parser, null, "cc", "USD"));
    // Amount and date are stored as the raw attribute text, not parsed, so no number or date
    // format is checked here.
    item.setTransactionAmount(getAttributeValue(parser, null, "ta", "0"));
    item.setHasPaymentMethod(getBoolean(parser, "hpm", false));
    item.setPdfAvailable(getBoolean(parser, "pa", false));
  }

}
