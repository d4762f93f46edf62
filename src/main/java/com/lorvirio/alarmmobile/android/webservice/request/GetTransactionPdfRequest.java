/*
 * Fetches one transaction's PDF through a raw-bytes request. The constructor sends the transaction
 * type and id; doParseXml parses the XML status with a parser that leaves the PDF out, then joins
 * getRawBytes with those status fields in a GetTransactionPdfResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.TransactionPdfResponseWithoutPdfParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetTransactionPdfResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetTransactionPdfResponseWithoutPdf;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetTransactionPdfRequest extends BaseRawBytesRequest<GetTransactionPdfResponse> {

	public GetTransactionPdfRequest(int customerId, int transactionType, String transactionId) {
		super(customerId);

		setPostData("TransactionType", String.valueOf(transactionType));
		setPostData("TransactionId", transactionId);
	}

	@Override
	protected GetTransactionPdfResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
		GetTransactionPdfResponse instance;
	
		GetTransactionPdfResponseWithoutPdf basicResponse = (GetTransactionPdfResponseWithoutPdf)
		    	new TransactionPdfResponseWithoutPdfParser().parse(parser);
	
		// A fresh response object is built because the parser yields the without-PDF type;
		// success, error message, token status and both seamless-login values are copied over one
		// by one, so any status field added later must also be copied here.
		instance = new GetTransactionPdfResponse();
		instance.setRawBytes(getRawBytes());
	
		instance.setSuccess(basicResponse.isSuccess());
		instance.setErrorMessage(basicResponse.getErrorMessage());
		instance.setTokenStatus(basicResponse.getTokenStatus());
		instance.setDidSeamlesslyLogin(basicResponse.didSeamlesslyLogin());
		instance.setSeamlessLoginNewResponse(basicResponse.getSeamlessLoginNewResponse());
	
		return instance;
	}

	@Override
	protected String getAction() {
		return "GetTransactionPdf";
	}

	@Override
	protected void cacheRequest(byte[] bytes) {
	}

}
