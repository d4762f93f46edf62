/*
 * Reads a timed-out existence-check polling response from the current element's attributes: a
 * customer number from "ci" and a flag from "ito". Both go through the inherited getInteger and
 * getBoolean helpers instead of direct parseInt calls. doParse reads no child elements.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.TimedOutExistenceCheckPollingResponse;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TimedOutExistenceCheckPollingResponseParser extends BaseParser<TimedOutExistenceCheckPollingResponse>
{

  @Override
  protected TimedOutExistenceCheckPollingResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
  {
    TimedOutExistenceCheckPollingResponse response = new TimedOutExistenceCheckPollingResponse();
    parseAttributes(response, parser);
    
    return response;
  }
  
  protected void parseAttributes(TimedOutExistenceCheckPollingResponse response, XmlPullParser parser) throws IOException, XmlPullParserException 
  {
    response.setCustomerId(getInteger(parser, "ci", 0));
    response.setTimedOut(getBoolean(parser, "ito", false));
  }

}
