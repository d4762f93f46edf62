/*
 * Collects "ti" elements into a list of transactions and parses each with a new
 * TransactionItemParser, which also walks that element's "pm" child.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.TransactionItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TransactionItemListParser extends ArrayListParser<TransactionItem>
{

  @Override
  protected TransactionItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
  {
    return new TransactionItemParser().parse(parser);
  }

  @Override
  protected String getListElementName()
  {
    return "ti";
  }

}
