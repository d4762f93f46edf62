/*
 * Turns the reply to an open or close garage door command into an OpenCloseGarageDoorsResponse, a
 * BaseCommandResponse with no fields of its own.
 */
package com.lorvirio.alarmmobile.android.feature.garage.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.OpenCloseGarageDoorsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OpenCloseGarageDoorsResponseParser extends BaseResponseParser<OpenCloseGarageDoorsResponse> {

	@Override
	protected OpenCloseGarageDoorsResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
		OpenCloseGarageDoorsResponse response = new OpenCloseGarageDoorsResponse();
		// The root element is "ocgdr"; without a parseAttributes override only the base attributes
		// are read.
		parseResponse("ocgdr", response, xpp);
		return response;
	}
}
