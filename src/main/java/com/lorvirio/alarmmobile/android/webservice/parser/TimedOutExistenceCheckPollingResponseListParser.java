/*
 * List parser whose element name is chosen by the caller rather than fixed, so one class can read
 * differently named lists of timed-out existence-check polling responses. Each element goes to a
 * new TimedOutExistenceCheckPollingResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.TimedOutExistenceCheckPollingResponse;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TimedOutExistenceCheckPollingResponseListParser extends ArrayListParser<TimedOutExistenceCheckPollingResponse>
{
  /**
   * Set once in the constructor and returned unchanged by getListElementName; a null argument is
   * stored as it is.
   */
  private String mListElementName;

  public TimedOutExistenceCheckPollingResponseListParser(String listElementName)
  {
    super();
    mListElementName = listElementName;
  }

  @Override
  protected String getListElementName()
  {
    return mListElementName;
  }

  @Override
  protected TimedOutExistenceCheckPollingResponse doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
  {
    return new TimedOutExistenceCheckPollingResponseParser().parse(parser);
  }
  
}
