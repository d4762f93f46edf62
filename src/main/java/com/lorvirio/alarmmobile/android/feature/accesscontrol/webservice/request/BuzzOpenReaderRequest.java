/*
 * Describes the BuzzOpenReader call for one customer. The constructor adds the reader's device id
 * as a post field, and BuzzOpenReaderRequestParser turns the reply into a BuzzOpenReaderResponse.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.parser.BuzzOpenReaderRequestParser;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.BuzzOpenReaderResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BuzzOpenReaderRequest extends BaseTokenRequest<BuzzOpenReaderResponse> {

    public BuzzOpenReaderRequest(int customerId, int deviceId) {
        super(customerId);
        // The id is sent as its decimal text, e.g. 42 becomes "42".
        setPostData("DeviceId", Integer.toString(deviceId));
    }

    @Override
    protected BuzzOpenReaderResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new BuzzOpenReaderRequestParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "BuzzOpenReader";
    }
}
