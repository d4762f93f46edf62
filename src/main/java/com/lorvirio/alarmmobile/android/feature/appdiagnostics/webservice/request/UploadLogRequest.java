/*
 * Posts one log upload: the transfer id and the whole log text go in the request's post data, and
 * the answer is parsed by UploadLogResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.appdiagnostics.webservice.request;

import com.lorvirio.alarmmobile.android.feature.appdiagnostics.webservice.parser.UploadLogResponseParser;
import com.lorvirio.alarmmobile.android.feature.appdiagnostics.webservice.response.UploadLogResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Sends the app's log to support for the log transfer support asked for (see
 * {@link GetPendingLogTransferIdRequest}).
 */
public class UploadLogRequest extends BaseTokenRequest<UploadLogResponse> {

    /**
     * The id is posted as decimal text, for example 42 becomes "42"; the log string is posted as
     * given, so the caller must have read it already.
     */
    public UploadLogRequest(int customerId, int logTransferId, String log) {
        super(customerId);
        setPostData("LogTransferId", Integer.toString(logTransferId));
        setPostData("Log", log);
    }

    @Override
    protected UploadLogResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new UploadLogResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        // Names the web service action this request calls.
        return "UploadLog";
    }
}
