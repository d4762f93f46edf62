/*
 * Asks for a customer's recording schedules, sending a MAC address filter and two flags as post
 * data, and parses the XML reply with a new RecordingSchedulesResponseParser under the action
 * "GetRecordingSchedules".
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.RecordingSchedulesResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetRecordingSchedulesResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetRecordingSchedulesRequest extends BaseTokenRequest<GetRecordingSchedulesResponse> {
	public GetRecordingSchedulesRequest(int customerId, String macAddressFilter, boolean includeETRSchedules, boolean fromDoorbellCameraInstall) {
		super(customerId);
		
		// The filter is passed through unchanged; both flags go out as "true" or "false" from
		// String.valueOf, so includeETRSchedules=true sends "true".
		setPostData("MacAddressFilter", macAddressFilter);		
		setPostData("IncludeETRSchedules", String.valueOf(includeETRSchedules));
        setPostData("FromDoorbellCameraInstall", String.valueOf(fromDoorbellCameraInstall));
	}

	@Override
	protected GetRecordingSchedulesResponse doParseXml(XmlPullParser parser)
			throws XmlPullParserException, IOException {
			return new RecordingSchedulesResponseParser().parse(parser);
	}

	@Override
	protected String getAction() {
		return "GetRecordingSchedules";
	}

}
