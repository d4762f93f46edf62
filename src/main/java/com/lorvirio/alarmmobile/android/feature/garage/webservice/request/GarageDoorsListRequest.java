/*
 * Token-authenticated request for a customer's garage door list, sent as the GetGarageDoorList
 * action and read back with GarageDoorsListResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.garage.webservice.request;

import com.lorvirio.alarmmobile.android.feature.garage.webservice.parser.GarageDoorsListResponseParser;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GarageDoorsListRequest extends BaseTokenRequest<GetGarageDoorsListResponse> {

	public GarageDoorsListRequest(int customerId) {
		super(customerId);
	}

	@Override
	protected String getAction() {
		return "GetGarageDoorList";
	}

	@Override
	protected GetGarageDoorsListResponse doParseXml(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
		// The cast narrows the parser's result to the response type this request declares.
		return (GetGarageDoorsListResponse)new GarageDoorsListResponseParser().parse(xmlPullParser);
	}
}
