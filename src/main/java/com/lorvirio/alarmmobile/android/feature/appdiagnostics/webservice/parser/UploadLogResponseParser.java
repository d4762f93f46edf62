/*
 * Turns the answer to UploadLogRequest into an UploadLogResponse; only the shared status that the
 * base parser reads is kept.
 */
package com.lorvirio.alarmmobile.android.feature.appdiagnostics.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.appdiagnostics.webservice.response.UploadLogResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Parses the "ulr" response of a log upload.
 */
public class UploadLogResponseParser extends BaseResponseParser<UploadLogResponse> {

    @Override
    protected UploadLogResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        UploadLogResponse response = new UploadLogResponse();
        // "ulr" is the element this response is read from.
        parseResponse("ulr", response, parser);
        return response;
    }
}
