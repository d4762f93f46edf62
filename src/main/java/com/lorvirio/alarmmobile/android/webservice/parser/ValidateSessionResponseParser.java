/*
 * Parses a session check reply rooted at "vsr" and adds one session-valid flag to the base
 * response attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ValidateSessionResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ValidateSessionResponseParser extends BaseResponseParser<ValidateSessionResponse>
{
   @Override
   protected ValidateSessionResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
   {
      ValidateSessionResponse vsr = new ValidateSessionResponse();
      parseResponse("vsr", vsr, parser);
      return vsr;
   }

   @Override
   protected void parseAttributes(ValidateSessionResponse vsr, XmlPullParser parser)
   {
      super.parseAttributes(vsr, parser);
      // With the default of false, the flag stays false unless the reply supplies a true "siv".
      vsr.setSessionIsValid(getBoolean(parser, "siv", false));
   }
}
