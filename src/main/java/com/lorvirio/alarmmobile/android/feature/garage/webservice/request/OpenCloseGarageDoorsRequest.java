/*
 * Token-authenticated request asking to move one or more garage doors to a desired state. It is
 * sent as the OpenCloseGarageDoors action with three post fields. The reply is parsed into an
 * OpenCloseGarageDoorsResponse.
 */
package com.lorvirio.alarmmobile.android.feature.garage.webservice.request;

import com.lorvirio.alarmmobile.android.feature.garage.webservice.parser.OpenCloseGarageDoorsResponseParser;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.OpenCloseGarageDoorsResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OpenCloseGarageDoorsRequest extends BaseTokenRequest<OpenCloseGarageDoorsResponse> {

	public OpenCloseGarageDoorsRequest(int customerId, ArrayList<Integer> garageDoorIds, int desiredState, boolean addToPending) {
		super(customerId);
        // The id list becomes one string through BaseStringUtils.buildIntegerList, which sets its
        // format.
        setPostData("GarageDoorsList", BaseStringUtils.buildIntegerList(garageDoorIds));
		// The state goes as decimal text, for example 3 becomes "3", and the pending flag as
		// "true" or "false".
		setPostData("DesiredStatus", Integer.toString(desiredState));
		setPostData("AddToPendingCommands", Boolean.toString(addToPending));
	}
	
	@Override
	protected String getAction() {
		return "OpenCloseGarageDoors";
	}

	@Override
	protected OpenCloseGarageDoorsResponse doParseXml(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
		return(OpenCloseGarageDoorsResponse)new OpenCloseGarageDoorsResponseParser().parse(xmlPullParser);
	}

}
