package com.lorvirio.alarmmobile.android.feature.csintegration.webservice;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCSVerbalPasscodeRequest extends BaseTokenRequest<GetCSVerbalPasscodeResponse> {

    /**
     * Sends the request for the given customer id, with no post data beyond what the base token
     * request adds.
     */
    public GetCSVerbalPasscodeRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected GetCSVerbalPasscodeResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetCSVerbalPasscodeParser().parse(parser);
    }

    @Override
    protected String getAction() {
        // Server action name for this call; the matching response is read by
        // GetCSVerbalPasscodeParser.
        return "GetVerbalPasscodeSettings";
    }
}
