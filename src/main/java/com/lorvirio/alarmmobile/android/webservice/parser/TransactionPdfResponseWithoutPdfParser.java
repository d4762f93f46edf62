/*
 * Parses the billing response for a transaction PDF request that carries no PDF content,
 * identified by the "gtpwp" element. doParse creates the response and passes that element name to
 * the inherited parseResponse. parseAttributes adds nothing beyond the base class's own attribute
 * reading.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetTransactionPdfResponseWithoutPdf;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TransactionPdfResponseWithoutPdfParser extends BaseBillingResponseParser<GetTransactionPdfResponseWithoutPdf>
{
  @Override
  protected GetTransactionPdfResponseWithoutPdf doParse(XmlPullParser parser) throws XmlPullParserException, IOException
  {
    GetTransactionPdfResponseWithoutPdf response = new GetTransactionPdfResponseWithoutPdf();
    parseResponse("gtpwp", response, parser);
    
    return response;
  }
  
  @Override
  protected void parseAttributes(GetTransactionPdfResponseWithoutPdf response, XmlPullParser parser)
  {
    super.parseAttributes(response, parser);
  }
}
