/*
 * Sends a desired access control state for a list of device ids and parses the reply with a new
 * OpenCloseReaderResponseParser; the action name is "OpenCloseDeviceReader", not the class name.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.OpenCloseReaderResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.OpenCloseReaderResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OpenCloseReaderRequest extends BaseTokenRequest<OpenCloseReaderResponse> {
    public OpenCloseReaderRequest(int customerId, ArrayList<Integer> accessControlDeviceIds, int desiredAccessControlState, boolean addToPendingCommands) {
        super(customerId);

        // BaseStringUtils.buildIntegerList turns the id list into one string; the state goes out
        // as decimal text, so 1 becomes "1".
        setPostData("DeviceIdsList", BaseStringUtils.buildIntegerList(accessControlDeviceIds));
        setPostData("DesiredStatus", Integer.toString(desiredAccessControlState));
        setPostData("AddToPendingCommands", Boolean.toString(addToPendingCommands));
        // SendPushOnTimeout is fixed at "false" for every request of this type.
        setPostData("SendPushOnTimeout", Boolean.toString(false));
    }

    @Override
    protected OpenCloseReaderResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new OpenCloseReaderResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "OpenCloseDeviceReader";
    }
}
