/*
 * Token-based request that adds no post fields of its own: only the customer id goes to the base
 * request. The action name selects the server call, and the XML reply is handed to
 * ReadersListResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.parser.ReadersListResponseParser;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class to obtain the list of all available access control readers
 */
public class ReadersListRequest extends BaseTokenRequest<GetReadersListResponse> {
    public ReadersListRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected GetReadersListResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new ReadersListResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        // The server call is chosen by this exact string.
        return "GetAccessControlReadersList";
    }
}
