/*
 * Builds the token-based web request that asks the server to move one system reminder to a desired
 * state. It sends the reminder id and the state's numeric value as post data. The XML reply is
 * turned into a TransitionSystemReminderStateResponse by a dedicated parser.
 */
package com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.request;

import com.lorvirio.alarmmobile.android.feature.systemreminders.businessobject.SystemReminderStateEnum;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.parser.TransitionSystemReminderStateResponseParser;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.TransitionSystemReminderStateResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TransitionSystemReminderStateRequest extends BaseTokenRequest<TransitionSystemReminderStateResponse> {

    /**
     * Kept only so callers can tell which reminder a finished request was for; the post data
     * carries its own string copy of the id.
     */
    private long mReminderId;

    public TransitionSystemReminderStateRequest(int customerId, long reminderId, SystemReminderStateEnum desiredState) {
        super(customerId);

        mReminderId = reminderId;

        setPostData("ReminderId", Long.toString(reminderId));
        // The state is sent as its integer value, not as the enum's name.
        setPostData("DesiredState", Integer.toString(desiredState.getValue()));
    }

    @Override
    protected TransitionSystemReminderStateResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        TransitionSystemReminderStateResponseParser handler = new TransitionSystemReminderStateResponseParser();
        return handler.parse(parser);
    }

    @Override
    protected String getAction() {
        return "TransitionSystemReminderState";
    }

    public long getReminderId() {
        return mReminderId;
    }
}
