/*
 * Builds the token-based "LockUnlockLocks" call that asks for the selected locks to move to a
 * desired status, and parses its XML reply with LockUnlockLocksResponseParser. The constructor
 * sets all post fields up front, so each request carries fixed arguments from creation.
 */
package com.lorvirio.alarmmobile.android.feature.locks.webservice.request;

import com.lorvirio.alarmmobile.android.feature.locks.webservice.parser.LockUnlockLocksResponseParser;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.response.LockUnlockLocksResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LockUnlockLocksRequest extends BaseTokenRequest<LockUnlockLocksResponse> {
    public LockUnlockLocksRequest(int customerId, ArrayList<Integer> selectedLocks, int desiredStatus, boolean addToPendingCommands) {
        super(customerId);
        // The lock ids travel as a single string built by BaseStringUtils.buildIntegerList. The
        // status goes as decimal text and the flag as "true" or "false".
        setPostData("LocksList", BaseStringUtils.buildIntegerList(selectedLocks));
        setPostData("DesiredStatus", Integer.toString(desiredStatus));
        setPostData("AddToPendingCommands", Boolean.toString(addToPendingCommands));
    }

    @Override
    protected LockUnlockLocksResponse doParseXml(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        LockUnlockLocksResponseParser parser = new LockUnlockLocksResponseParser();
        return parser.parse(xmlPullParser);
    }

    @Override
    protected String getAction() {
        return "LockUnlockLocks";
    }
}
