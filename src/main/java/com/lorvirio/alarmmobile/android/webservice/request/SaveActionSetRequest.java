/*
 * Saves one action set by posting its serialized form. The reply is parsed into a
 * SaveActionSetResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SaveActionSetParser;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.android.webservice.response.SaveActionSetResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SaveActionSetRequest extends BaseTokenRequest<SaveActionSetResponse> {

    public SaveActionSetRequest(int customerId, ActionSet actionSet) {
        super(customerId);

        // The whole action set travels as the single ActionSetXml value returned by serialize().
        // Any data that serialize() leaves out never reaches the server.
        setPostData("ActionSetXml", actionSet.serialize());
    }

    @Override
    protected SaveActionSetResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException {
        return  new SaveActionSetParser().parse(xpp);
    }

    @Override
    protected String getAction() {
        return "SaveActionSet";
    }
}
