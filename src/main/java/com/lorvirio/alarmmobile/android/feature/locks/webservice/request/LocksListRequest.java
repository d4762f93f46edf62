/*
 * Token-based "GetLocksList" request for one customer. It sends no post fields beyond the base
 * ones and turns its XML reply into a GetLocksListResponse through a new LocksListResponseParser
 * on each parse.
 */
package com.lorvirio.alarmmobile.android.feature.locks.webservice.request;

import com.lorvirio.alarmmobile.android.feature.locks.webservice.parser.LocksListResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LocksListRequest extends BaseTokenRequest<GetLocksListResponse> {

    public LocksListRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected GetLocksListResponse doParseXml(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        LocksListResponseParser parser = new LocksListResponseParser();
        return parser.parse(xmlPullParser);
    }

    @Override
    protected String getAction() {
        // Returned as this request's action, as "LockUnlockLocks" is for the lock/unlock request.
        return "GetLocksList";
    }
}
