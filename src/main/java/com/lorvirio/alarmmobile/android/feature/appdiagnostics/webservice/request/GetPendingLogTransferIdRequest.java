package com.lorvirio.alarmmobile.android.feature.appdiagnostics.webservice.request;

import com.lorvirio.alarmmobile.android.feature.appdiagnostics.webservice.parser.GetPendingLogTransferIdResponseParser;
import com.lorvirio.alarmmobile.android.feature.appdiagnostics.webservice.response.GetPendingLogTransferIdResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Asks whether support has requested the app's log for the customer: the answer carries the id of
 * the pending log transfer, 0 when there is none.
 */
public class GetPendingLogTransferIdRequest extends BaseTokenRequest<GetPendingLogTransferIdResponse> {

    public GetPendingLogTransferIdRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected GetPendingLogTransferIdResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetPendingLogTransferIdResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetPendingLogTransferId";
    }
}
