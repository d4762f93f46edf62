/*
 * Reads the answer to GetPendingLogTransferIdRequest into a GetPendingLogTransferIdResponse, using
 * the base parser for the shared status and the ltid attribute for the transfer id.
 */
package com.lorvirio.alarmmobile.android.feature.appdiagnostics.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.appdiagnostics.webservice.response.GetPendingLogTransferIdResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Parses the "gpltir" response: ltid, the pending log transfer's id (0 when absent).
 */
public class GetPendingLogTransferIdResponseParser extends BaseResponseParser<GetPendingLogTransferIdResponse> {

    @Override
    protected GetPendingLogTransferIdResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetPendingLogTransferIdResponse response = new GetPendingLogTransferIdResponse();
        // "gpltir" is the element this response is read from.
        parseResponse("gpltir", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetPendingLogTransferIdResponse response, XmlPullParser parser) {
        // The super call fills the shared status fields first; ltid then defaults to 0, the value
        // the upload screen treats as no pending transfer.
        super.parseAttributes(response, parser);
        response.setTransferId(getInteger(parser, "ltid", 0));
    }
}
