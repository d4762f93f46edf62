/*
 * Builds a token-authenticated web request for one customer's wellness activity on a chosen date.
 * The base request class sends it under the GetWellnessActivityData action and calls doParseXml on
 * the XML reply, which hands the parser to a WellnessActivityResponseParser to produce a
 * GetWellnessActivityResponse.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.webservice.request;

import com.lorvirio.alarmmobile.android.feature.wellness.webservice.parser.WellnessActivityResponseParser;
import com.lorvirio.alarmmobile.android.feature.wellness.webservice.response.GetWellnessActivityResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WellnessActivityRequest extends BaseTokenRequest<GetWellnessActivityResponse> {

    public WellnessActivityRequest(int customerId, Date requestDate) {
        super(customerId);
        // The date travels as a formatted string under the RequestedDate post key, so the server
        // sees text, not a Date object.
        setPostData("RequestedDate", BaseStringUtils.getGmtDateFormatted(requestDate));
    }

    @Override
    protected GetWellnessActivityResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        WellnessActivityResponseParser wellnessActivityResponseParser = new WellnessActivityResponseParser();
        // A new parser is made for each reply, so no parse state carries over between responses.
        return wellnessActivityResponseParser.parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetWellnessActivityData";
    }
}
