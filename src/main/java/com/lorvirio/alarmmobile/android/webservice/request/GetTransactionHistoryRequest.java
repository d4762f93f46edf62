/*
 * Requests a customer's transaction history between two dates for one transaction group and
 * returns the reply parsed by GetTransactionHistoryParser. The constructor takes endDate before
 * startDate and sends both strings unchanged.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetTransactionHistoryParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetTransactionHistoryResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetTransactionHistoryRequest extends BaseTokenRequest<GetTransactionHistoryResponse> {

	public GetTransactionHistoryRequest(int customerId, String endDate, String startDate, int transactionGroup) {
		super(customerId);

		setPostData("EndDate", endDate);
		setPostData("StartDate", startDate);
		// The group number goes out as decimal text under "RequestedTransactionGroup", so 3
		// becomes "3".
		setPostData("RequestedTransactionGroup", String.valueOf(transactionGroup));
	}

	@Override
	protected GetTransactionHistoryResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
		return new GetTransactionHistoryParser().parse(parser);
	}

	@Override
	protected String getAction() {
		return "GetTransactionHistory";
	}
}
