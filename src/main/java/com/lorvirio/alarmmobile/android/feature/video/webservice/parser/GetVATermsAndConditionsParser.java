/*
 * Parses the "gvatc" terms-and-conditions response. To the base attributes it adds one flag, read
 * from "havt", that tells whether the terms were accepted.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetVATermsAndConditionsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetVATermsAndConditionsParser extends BaseResponseParser<GetVATermsAndConditionsResponse> {
        @Override
        protected GetVATermsAndConditionsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
            GetVATermsAndConditionsResponse response = new GetVATermsAndConditionsResponse();
            parseResponse("gvatc", response, parser);
            return response;
        }

        @Override
        protected void parseAttributes(GetVATermsAndConditionsResponse response, XmlPullParser parser) {
            super.parseAttributes(response, parser);

            // A missing "havt" attribute is read as not accepted.
            response.setHasAcceptedTerms(getBoolean(parser, "havt", false));

        }
}
